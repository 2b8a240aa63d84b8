/*
 * Checks the Quartz-backed job service, the workflow activity service and the JPA query service in
 * the wired context. The job test puts the scheduler on standby, saves job rows, lets initJobs
 * register them, and polls each row's status until it reaches 8. A static StatusJob records the
 * status it sees while running. The activity test saves a batch of transitions and reads them back
 * per direction. The query test saves three code rows and reads them through a Specification, a
 * sort, a page and native SQL.
 */
package com.dalvatia.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvatia.core.code.service.CodeService;
import com.dalvatia.core.job.entity.JobInfo;
import com.dalvatia.core.job.service.JobInfoService;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.sec.code.entity.CodeEntity;
import com.dalvatia.sec.common.QueryService;
import com.dalvatia.sec.job.entity.JobInfoEntity;
import com.dalvatia.sec.log.dao.BizLogDao;
import com.dalvatia.sec.log.entity.BizLogEntity;
import com.dalvatia.sec.support.SecurityContext;
import com.dalvatia.sec.support.impl.CoreMgrImpl;
import com.dalvatia.sec.wf.entity.ActivityEntity;
import com.dalvatia.sec.wf.service.ActivityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger.TriggerState;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

// Scheduled jobs, workflow activities and ad-hoc queries through the wired context
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class JobsActivitiesQueriesTest {

	@Autowired
	private CoreMgr coreMgr;
	@Autowired
	private Scheduler scheduler;
	@Autowired
	private BizLogDao bizLogDao;
	@Autowired
	private SecurityContext securityContext;
	@Autowired
	private CodeService codeService;

	/**
	 * Static because Quartz creates StatusJob itself, so it cannot be injected. scheduledJobs sets
	 * it before any job is registered.
	 */
	static JobInfoService service;
	static String statusWhileRunning;

	public static class StatusJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
			// The job row id travels in the job data under jobInfo. The status read here is the
			// one the service stored before running the job.
			statusWhileRunning = service.findOne((String) context.getMergedJobDataMap().get("jobInfo")).getStatus();
		}
	}

	private JobInfoEntity job(String clazz, String cron) {
		JobInfoEntity job = new JobInfoEntity();
		job.setClazz(clazz);
		job.setCronExpression(cron);
		return (JobInfoEntity) service.save(job);
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 seconds. The row is returned either way, so a
	 * timeout shows up as a failed status assertion rather than an exception.
	 */
	private JobInfo ranTo8(String id) throws InterruptedException {
		for (int i = 0; i < 100 && !"8".equals(service.findOne(id).getStatus()); i++) {
			Thread.sleep(100);
		}
		return service.findOne(id);
	}

	@Test
	public void scheduledJobs() throws Exception {
		service = coreMgr.getJobInfoService();
		// Standby holds triggers until the rows below are saved. The job still runs after
		// initJobs, so initJobs is expected to start the scheduler again.
		scheduler.standby();
		// One job with no cron, one whose class is not a Job, and one with an unparseable cron.
		// initJobs is expected to run the first once and get past the other two without throwing.
		JobInfoEntity once = job(StatusJob.class.getName(), null);
		JobInfoEntity notAJob = job(String.class.getName(), null);
		job(StatusJob.class.getName(), "not a cron");
		service.initJobs(scheduler);
		JobInfoEntity ran = (JobInfoEntity) ranTo8(once.getId());
		assertEquals("8", ran.getStatus());
		// Status 1 while running, 8 afterwards, with start and end times both stored.
		assertEquals("1", statusWhileRunning);
		assertNotNull(ran.getStartTime());
		assertNotNull(ran.getEndTime());
		List<String> remarks = new ArrayList<String>();
		for (BizLogEntity log : bizLogDao.findAll()) {
			remarks.add(log.getRemark());
		}
		// The business log records the start and the execution, each with the job id appended to a
		// fixed prefix.
		assertTrue(remarks.toString(), remarks.containsAll(Arrays.asList("startjobID:" + once.getId(), "executedjobID:" + once.getId())));
		assertFalse(scheduler.checkExists(JobKey.jobKey(notAJob.getJobName(), notAJob.getJobGroup())));
		// addJob gives -1 for a class that cannot be loaded and 0 on success.
		assertEquals(-1, service.addJob(job("no.such.Job", null)));

		// The cron date lies far ahead, so the only run of this job below comes from triggerJob.
		JobInfoEntity cron = job(StatusJob.class.getName(), "0 0 0 1 1 ? 2099");
		assertEquals(0, service.addJob(cron));
		TriggerKey key = TriggerKey.triggerKey(cron.getJobName(), cron.getJobGroup());
		service.pauseJob(cron);
		assertEquals(TriggerState.PAUSED, scheduler.getTriggerState(key));
		service.resumeJob(cron);
		assertEquals(TriggerState.NORMAL, scheduler.getTriggerState(key));
		cron.setCronExpression("not a cron");
		// An invalid expression gives -1. The valid one after it replaces the trigger's
		// expression, as read back from the scheduler.
		assertEquals(-1, service.updateJob(cron));
		cron.setCronExpression("0 0 0 2 1 ? 2099");
		assertEquals(0, service.updateJob(cron));
		assertEquals("0 0 0 2 1 ? 2099", ((CronTrigger) scheduler.getTrigger(key)).getCronExpression());
		service.triggerJob(cron);
		assertEquals("8", ranTo8(cron.getId()).getStatus());
		service.deleteJob(cron);
		// deleteJob removes the job from the scheduler. Removing the row is a separate
		// service.delete, as done for notAJob.
		assertFalse(scheduler.checkExists(JobKey.jobKey(cron.getJobName(), cron.getJobGroup())));
		assertEquals(5, service.queryAllJob().size());
		service.delete(notAJob.getId());
		assertNull(service.findOne(notAJob.getId()));
	}

	/**
	 * The activity is only built here; saveAuted stores it.
	 */
	private ActivityEntity activity(String currAct, String dir, String act) {
		ActivityEntity activity = new ActivityEntity();
		activity.setWfid("wf");
		activity.setCurrAct(currAct);
		activity.setDir(dir);
		activity.setAct(act);
		return activity;
	}

	/**
	 * Sorted because the order from findOnes is not asserted.
	 */
	private List<String> acts(ActivityService activities, String dir) {
		List<String> acts = new ArrayList<String>();
		for (ActivityEntity activity : activities.findOnes("wf", "a1", dir)) {
			acts.add(activity.getAct());
		}
		Collections.sort(acts);
		return acts;
	}

	@Test
	public void workflowActivities() {
		ActivityService activities = ((CoreMgrImpl) coreMgr).getActivityService();
		ActivityEntity up = activity("a1", ActivityService.DIR_UP, "a0");
		// From a1 there is one transition up to a0 and two down to a2 and a3. The a2-to-a4
		// transition must not appear in a1's lists.
		activities.saveAuted(Arrays.asList(up, activity("a1", ActivityService.DIR_DOWN, "a2"),
				activity("a1", ActivityService.DIR_DOWN, "a3"), activity("a2", ActivityService.DIR_DOWN, "a4")));
		assertEquals(Arrays.asList("a2", "a3"), acts(activities, ActivityService.DIR_DOWN));
		assertEquals(Arrays.asList("a0"), acts(activities, ActivityService.DIR_UP));
		// Only a1's down transitions go; the up one stays until deleted as an entity.
		activities.deleteByWfidAndCurrActAndDir("wf", "a1", ActivityService.DIR_DOWN);
		assertTrue(acts(activities, ActivityService.DIR_DOWN).isEmpty());
		activities.delete(up);
		assertTrue(acts(activities, ActivityService.DIR_UP).isEmpty());
	}

	@Test
	public void adHocQueries() {
		// The sortno values are saved out of order so that sorting by sortno is visible in the
		// results.
		for (int sortno : new int[] { 3, 1, 2 }) {
			CodeEntity code = new CodeEntity();
			code.setCode("c" + sortno);
			code.setPcode("q");
			code.setSortno(sortno);
			codeService.save(code);
		}
		QueryService queries = securityContext.getSecurityMgr().getQueryService();
		Specification<CodeEntity> spec = (root, query, cb) -> cb.equal(root.get("pcode"), "q");
		assertEquals(3, queries.findAll(spec, CodeEntity.class).size());
		List<CodeEntity> sorted = queries.findAll(spec, new Sort("sortno"), CodeEntity.class);
		assertEquals("c1", sorted.get(0).getCode());
		assertEquals("c3", sorted.get(2).getCode());
		// Page index 1 of size 1, sorted by sortno, holds the second row, c2.
		assertEquals(2, queries.findAll(spec, new PageRequest(1, 1, new Sort("sortno")), CodeEntity.class).getContent().get(0).getSortno());
		Map<String, Object> params = Collections.<String, Object>singletonMap("p", "q");
		// The named parameter :p is bound from the map.
		assertEquals(3, queries.nativeQuery("select * from t_dalvatia_code where pcode=:p", CodeEntity.class, params).size());
		assertEquals(3, ((Number) queries.nativeQuery("select count(*) from t_dalvatia_code where pcode=:p", params).get(0)).intValue());
		// No parameters here; the single selected column comes back as the value itself.
		assertEquals("c1", queries.createNativeQuery("select code from t_dalvatia_code where sortno=1 and pcode='q'").getSingleResult());
	}
}
