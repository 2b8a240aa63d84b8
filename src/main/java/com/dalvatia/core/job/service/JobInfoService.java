/*
 * Job operations: add, pause, resume, trigger, update and delete jobs with int results, plus
 * record lookup, save, delete by ids and bulk initialisation.
 */
package com.dalvatia.core.job.service;

import com.dalvatia.core.job.entity.JobInfo;

import java.util.List;

public interface JobInfoService {

	int addJob(JobInfo jobInfo);

	String delete(String... ids);

	int deleteJob(JobInfo jobInfo);

	JobInfo findOne(String id);

	void initJobs(Object param);

	int pauseJob(JobInfo jobInfo);

	List<JobInfo> queryAllJob();

	int resumeJob(JobInfo jobInfo);

	JobInfo save(JobInfo jobInfo);

	int triggerJob(JobInfo jobInfo);

	int updateJob(JobInfo jobInfo);
}
