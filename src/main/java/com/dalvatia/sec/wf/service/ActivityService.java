package com.dalvatia.sec.wf.service;

import com.dalvatia.sec.wf.entity.ActivityEntity;

import java.util.List;

public interface ActivityService {
	/**
	 * Values for the dir argument; the query compares dir by equality, so any other spelling
	 * matches nothing.
	 */
	String DIR_UP = "up";
	String DIR_DOWN = "down";
	/**
	 * 保存记录
	 * @param entitys
	 */
	void saveAuted(List<ActivityEntity> entitys);
	/**
	 * 删除
	 * @param entity
	 */
	void delete(ActivityEntity entity);
	void deleteByWfidAndCurrActAndDir(String wfid, String currAct, String dir);
	/**
	 * 指定方向查找下级或上级
	 * @param wfid
	 * @param currAct
	 * @param dir
	 */
	List<ActivityEntity> findOnes(String wfid, String currAct, String dir);
}
