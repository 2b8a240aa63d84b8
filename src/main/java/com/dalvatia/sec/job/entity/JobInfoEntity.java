/*
 * Persists one scheduled job as a row of t_dalvatia_jobinfo and exposes it through the JobInfo
 * interface. The scheduler service reads the class name, cron text and id from it to build the job
 * and trigger. The listener updates start time, end time and status around each run. Job name and
 * group are derived from the id and are never stored.
 */
package com.dalvatia.sec.job.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.core.job.entity.JobInfo;
import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.sec.utils.BooleanSerializer;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_jobinfo")
public class JobInfoEntity extends BaseEntity<String> implements JobInfo{
	private static final long serialVersionUID = -1237921381858233178L;
	/**
	 * For id "abc", getJobGroup gives "job_abc" and getJobName gives "group_abc". The scheduler
	 * service keys jobs and triggers by this pair, so both values must stay the same for a given
	 * id.
	 */
	public static final String JOB_PREFIX="job_";
	public static final String GROUP_PREFIX="group_";
	private String id;//主键（uuid）
	private String disp;//定时任务描述
	private Date createTime;//任务创建时间
	private Date startTime;//任务启动时间
	private Date endTime;//任务停止时间
	@JsonSerialize(using=BooleanSerializer.class)
	private Boolean circle;//是否循环执行  true:循环，false:执行一次
	private String clazz;//执行定时任务的类
	private String cronExpression;//定时任务描述   如：0 30 8 1/1 * ? *
	private String result;//定时任务返回结果
	/**
	 * The listener also treats "9", which it never overwrites.
	 */
	private String status;//任务状态 新建 0  执行中 1 正常完成 8 否决或异常 -1
	private String param;//定时任务执行参数

	/**
	 * Hibernate's yes_no type stores this Boolean as a Y/N character column.
	 */
	@Type(type = "yes_no")
	public Boolean getCircle() {
		return circle;
	}

	@Override
	public String getClazz() {
		return clazz;
	}

	public Date getCreateTime() {
		return createTime;
	}

	@Override
	public String getCronExpression() {
		return cronExpression;
	}

	public String getDisp() {
		return disp;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Hibernate's "uuid" generator assigns the id on first save, so before that the id is null and
	 * the derived name becomes "group_null".
	 */
	@Override
	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}
	@Override
	@Transient
	public String getJobGroup(){
		return JOB_PREFIX+id;
	}
	@Override
	@Transient
	public String getJobName(){
		return GROUP_PREFIX+id;
	}

	public String getParam() {
		return param;
	}

	public String getResult() {
		return result;
	}

	public Date getStartTime() {
		return startTime;
	}

	@Override
	public String getStatus() {
		return status;
	}

	public void setCircle(Boolean circle) {
		this.circle = circle;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public void setDisp(String disp) {
		this.disp = disp;
	}

	@Override
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}
}
