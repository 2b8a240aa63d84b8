/*
 * Scheduled job view: id, name, group, class name, cron expression and status, with setters for
 * status and start and end times.
 */
package com.dalvatia.core.job.entity;

import java.util.Date;

public interface JobInfo {

	String getId();

	String getJobName();

	String getJobGroup();

	String getClazz();

	String getCronExpression();

	String getStatus();

	void setStatus(String status);

	void setStartTime(Date startTime);

	void setEndTime(Date endTime);
}
