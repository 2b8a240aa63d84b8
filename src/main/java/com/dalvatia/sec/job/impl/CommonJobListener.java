/*
 * Reacts to the scheduler's job events by loading the job record whose id was stored under
 * "jobInfo", updating its times and status, saving it and adding a business-log entry. The status
 * goes to "1" at start, "-1" on veto or failure and "8" on success. A job whose status is "9"
 * keeps that status and is rescheduled after each run. mgr and logDao must be injected before the
 * listener is registered.
 */
package com.dalvatia.sec.job.impl;

import com.dalvatia.core.job.entity.JobInfo;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.sec.log.dao.BizLogDao;
import com.dalvatia.sec.log.entity.BizLogEntity;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonJobListener implements JobListener{
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Injected by the scheduler service's initJobs together with logDao, and null until then.
	 */
	private  CoreMgr mgr=null;
	private BizLogDao logDao;
	public BizLogDao getLogDao() {
		return logDao;
	}

	public void setLogDao(BizLogDao logDao) {
		this.logDao = logDao;
	}

	public void setMgr(CoreMgr mgr) {
		this.mgr = mgr;
	}
	public String getName() {
		// The scheduler tells listeners apart by this name, "CommonJobListener".
		return CommonJobListener.class.getSimpleName();
	}
	private String getJobInfoIdFromContext(JobExecutionContext context){
		// Reads the id that addQuartzJob put in the job data map. It is null for jobs scheduled
		// some other way.
		return (String) context.getJobDetail().getJobDataMap().get("jobInfo");
	}
	public void jobToBeExecuted(JobExecutionContext context) {
		// Every failure here, including a null record, is only printed to stderr, so it never
		// reaches the scheduler. The other two callbacks do not catch their exceptions.
		try{
			String jobId=getJobInfoIdFromContext(context);
			JobInfo info=mgr.getJobInfoService().findOne(jobId);
			logger.debug("job {} to be executed,class:{}", info.getJobName(),info.getClazz());
			info.setStartTime(new Date());		
			if(!"9".equals(info.getStatus()))
				info.setStatus("1");
			
			mgr.getJobInfoService().save(info);
			BizLogEntity logEntity = new BizLogEntity();
			logEntity.setMethod("com.dalvatia.sec.job.impl.CommonJobListener.jobToBeExecuted");
			logEntity.setInsertTime(new Date());
			logEntity.setOs("sys");
			logEntity.setRemark("start job ID:"+info.getId());
			logDao.save(logEntity);
		}catch(Throwable e){
			System.err.println("job listener exception:"+e.getMessage());
		}
	}
	public void jobExecutionVetoed(JobExecutionContext context) {
		String jobId=getJobInfoIdFromContext(context);
		JobInfo info=mgr.getJobInfoService().findOne(jobId);
		if(!"9".equals(info.getStatus()))
			info.setStatus("-1");
		
		BizLogEntity logEntity = new BizLogEntity();
		logEntity.setMethod("com.dalvatia.sec.job.impl.CommonJobListener.jobExecutionVetoed");
		logEntity.setInsertTime(new Date());
		logEntity.setOs("sys");
		logEntity.setRemark("vetoed job ID:"+info.getId());
		logDao.save(logEntity);
		
		logger.debug("job {} execution vetoed,class:{}", info.getJobName(),info.getClazz());
		
		mgr.getJobInfoService().save(info);
	}

	public void jobWasExecuted(JobExecutionContext context,JobExecutionException jobException) {
		String jobId=getJobInfoIdFromContext(context);
		JobInfo info=mgr.getJobInfoService().findOne(jobId);
		info.setEndTime(new Date());
		if(!"9".equals(info.getStatus()))
			info.setStatus(jobException==null?"8":"-1");
		mgr.getJobInfoService().save(info);
		
		BizLogEntity logEntity = new BizLogEntity();
		logEntity.setMethod("com.dalvatia.sec.job.impl.CommonJobListener.jobWasExecuted");
		logEntity.setInsertTime(new Date());
		logEntity.setOs("sys");
		logEntity.setRemark("executed job ID:"+info.getId());
		logDao.save(logEntity);
		
		logger.debug("job {} was  executed,class:{}", info.getJobName(),info.getClazz());
		// A status-"9" job gets a fresh trigger built from its stored settings, and updateJob then
		// sets its status to "0".
		if("9".equals(info.getStatus()))
			mgr.getJobInfoService().updateJob(info);
	}

}
