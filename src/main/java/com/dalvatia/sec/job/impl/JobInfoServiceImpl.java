/*
 * Keeps scheduled-job records and a Quartz Scheduler in step. init fetches the DAOs from the bean
 * map. initJobs then receives the scheduler, wires and registers the listener, schedules every
 * stored job and starts the scheduler. The add, update, pause, resume, trigger and delete
 * operations address a job by the name and group derived from its record. They return 0 on success
 * and -1 when scheduling fails, and only print the exception.
 */
package com.dalvatia.sec.job.impl;

import com.dalvatia.core.job.entity.JobInfo;
import com.dalvatia.core.job.service.JobInfoService;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.job.dao.JobInfoDao;
import com.dalvatia.sec.job.entity.JobInfoEntity;
import com.dalvatia.sec.log.dao.BizLogDao;
import com.dalvatia.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class JobInfoServiceImpl extends BaseSecurityService implements JobInfoService {
	private static final Logger LOG = LoggerFactory.getLogger(JobInfoServiceImpl.class);
	private JobInfoDao dao;
	/**
	 * Stays null until initJobs receives a Scheduler, and every scheduling method uses it.
	 */
	private Scheduler scheduler=null;
	/**
	 * initJobs injects the DAO and manager only into a CommonJobListener. A listener of another
	 * type set through setListener is registered without them.
	 */
	private JobListener listener =new CommonJobListener();
	private BizLogDao logDao;
	/**
	 * An existing trigger under the job's name and group means the job is already scheduled, so it
	 * is only rescheduled. Otherwise the class is loaded and a new job is created. A lookup error
	 * is printed and handled as "no trigger". A class that is not a Quartz Job is skipped, yet the
	 * method still returns 0.
	 */
	public int addJob(JobInfo jobInfo) {
		TriggerKey triggerKey=TriggerKey.triggerKey(jobInfo.getJobName(), jobInfo.getJobGroup()); 
		CronTrigger trigger=null;
		try {
			trigger=(CronTrigger) scheduler.getTrigger(triggerKey);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		if (null==trigger) {					//非更新				
			Class<?>c=null;
			try{
				c= Class.forName(jobInfo.getClazz());
			}catch(Exception e){
				LOG.error("定时任务加载类找不到:"+jobInfo.getClazz());
				return -1;
			}
			LOG.error("加载定时任务:"+jobInfo.getClazz());			
			if(Job.class.isAssignableFrom(c)){							
				try {
					addQuartzJob(jobInfo);
				} catch (ClassNotFoundException | SchedulerException e) {
					e.printStackTrace();
					return -1;
				}
			}			 
		} else { // 运行中修改“定时任务”属性时，重新规划job
			 try {
				scheduler.rescheduleJob(triggerKey, getTriggerFromJobInfo(jobInfo));
			} catch (SchedulerException e) {
				e.printStackTrace();
				return -1;
			} 		
		}			
		return 0;		
	}
	/**
	 * The id goes into the job data map because the listener reads it back from there. Saving
	 * needs a JobInfoEntity, or the cast throws.
	 */
	private void addQuartzJob(JobInfo jobInfo) throws ClassNotFoundException, SchedulerException {
		 Class<?> c= Class.forName(jobInfo.getClazz()); 
		 if(!Job.class.isAssignableFrom(c)){
			 return ;
		 }
		 @SuppressWarnings("unchecked") 		
		JobDetail jobDetail=JobBuilder.newJob((Class<? extends Job>) c)
		.withIdentity(jobInfo.getJobName(), jobInfo.getJobGroup()).build();
		jobDetail.getJobDataMap().put("jobInfo", jobInfo.getId());
		scheduler.scheduleJob(jobDetail, getTriggerFromJobInfo(jobInfo));
		jobInfo.setStatus("0");
		dao.save((JobInfoEntity)jobInfo);
	}

	public String delete(String... ids) {
		dao.delete(ids);
		return null;
	}

	public int deleteJob(JobInfo jobInfo) {
		// Removes only the scheduler's job and its triggers. The stored record is kept until
		// delete is called with its id.
		JobKey jobKey=JobKey.jobKey(jobInfo.getJobName(), jobInfo.getJobGroup());  
        try {  
            scheduler.deleteJob(jobKey);  
            return 0;
        } catch (SchedulerException e) {  
            e.printStackTrace();  
            return -1;
        } 
	}
	 
	@Override
	public JobInfo findOne(String id) {
		return dao.findOne(id);
	}
	
	public JobListener getListener() {
		return listener;
	}

	/**
	 * With an empty cron expression no schedule is set, so Quartz's default simple trigger fires
	 * once. A bad expression becomes a SchedulerException, so callers return -1.
	 */
	private Trigger getTriggerFromJobInfo(JobInfo jobInfo) throws SchedulerException {
		TriggerBuilder tb=TriggerBuilder.newTrigger().
				withIdentity(jobInfo.getJobName(), jobInfo.getJobGroup());
		if(!StringUtils.isEmpty(jobInfo.getCronExpression()))
			try {
				tb.withSchedule(CronScheduleBuilder.cronSchedule(new CronExpression(jobInfo.getCronExpression())));
			} catch (ParseException e) {
				throw new SchedulerException("invalid cron expression:" + jobInfo.getCronExpression(), e);
			}
		return tb.build();
	}
	@Override
	public void init() {
		// Only dao is asserted, so logDao can stay null and the listener would then fail when it
		// saves log entries.
		dao=(JobInfoDao)getBeans().get("jobInfoDao");
		logDao=(BizLogDao)getBeans().get("bizLogDao");
		Assert.notNull(dao);
	}
	/**
	 * Ignores any argument that is not a Scheduler. Jobs are added before start so none fires
	 * during setup. Each addJob result is ignored, so one bad job does not stop the rest.
	 */
	public void initJobs(Object param) {
		if(param instanceof Scheduler){
			if(listener instanceof CommonJobListener ){
				((CommonJobListener)listener).setLogDao(logDao);
				((CommonJobListener)listener).setMgr(coreMgr);
			}
			this.scheduler = (Scheduler) param;
			try {
				this.scheduler.getListenerManager().addJobListener(listener);
			} catch (SchedulerException e) {
				e.printStackTrace();
			} 
			List<JobInfo> jobs = queryAllJob();
			for (JobInfo job : jobs) {
				addJob(job);
			}
			try {
				scheduler.start();
			} catch (SchedulerException e) {
				e.printStackTrace();
			} 
		}
	}

	public int pauseJob(JobInfo jobInfo) {
		JobKey jobKey=JobKey.jobKey(jobInfo.getJobName(), jobInfo.getJobGroup());  
        try {  
            scheduler.pauseJob(jobKey);
            return 0;
        } catch (SchedulerException e) {  
            e.printStackTrace();  
            return -1;
        }
       
	}
	/**
	 * Copies the DAO's results into a list so callers get a List<JobInfo>.
	 */
	public List<JobInfo> queryAllJob() {
		List<JobInfo> jobs = new ArrayList<JobInfo>();
		for(JobInfoEntity j:dao.findAll()){
			jobs.add(j);
		}
		return jobs;
	}
	public int resumeJob(JobInfo jobInfo) {
		JobKey jobKey=JobKey.jobKey(jobInfo.getJobName(), jobInfo.getJobGroup());  
        try {  
            scheduler.resumeJob(jobKey); 
            return 0;
        } catch (SchedulerException e) {  
            e.printStackTrace();  
            return -1;
        }
	}

	@Override
	public JobInfo save(JobInfo jobInfo) {
		// A JobInfo that is not a JobInfoEntity is not stored, and null is returned.
		if(jobInfo instanceof JobInfoEntity){
			return dao.save((JobInfoEntity)jobInfo);
		}else{
			return null;
		}	
	}

	public void setListener(JobListener listener) {
		this.listener = listener;
	}

	public int triggerJob(JobInfo jobInfo) {
		JobKey jobKey=JobKey.jobKey(jobInfo.getJobName(), jobInfo.getJobGroup());  
        try {  
            // Fires the job once now, apart from its regular schedule.
            scheduler.triggerJob(jobKey);  
            return 0;
        } catch (SchedulerException e) {  
            e.printStackTrace(); 
            return -1;
        }
	}

	@Override
	public int updateJob(JobInfo jobInfo) {
		// Quartz returns null instead of throwing when no trigger has this key, so the status is
		// still reset to "0" and the method returns 0.
		TriggerKey triggerKey=TriggerKey.triggerKey(jobInfo.getJobName(), jobInfo.getJobGroup());  
		try {
			Trigger trigger=getTriggerFromJobInfo(jobInfo);
			scheduler.rescheduleJob(triggerKey, trigger);
			jobInfo.setStatus("0");
			dao.save((JobInfoEntity)jobInfo);
			return 0;
		} catch (SchedulerException e) {
			e.printStackTrace();
			return -1;
		}  
	}
}
