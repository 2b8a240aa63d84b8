/*
 * Service that hands activity saves, deletes and lookups to an ActivityDao; init must run before
 * any of them, because it sets that DAO.
 */
package com.dalvatia.sec.wf.service.impl;

import com.dalvatia.core.utils.Assert;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.wf.dao.ActivityDao;
import com.dalvatia.sec.wf.entity.ActivityEntity;
import com.dalvatia.sec.wf.service.ActivityService;

import java.util.List;

import javax.transaction.Transactional;

public class ActivityServiceImpl extends BaseSecurityService implements ActivityService {
    private ActivityDao dao;
	public void saveAuted(List<ActivityEntity> entitys) {
		// A null list saves nothing; each entity goes through its own save call, in list order.
		if(entitys!=null){
			for(ActivityEntity entity:entitys){
				dao.save(entity);
			}
		}
	}
	
	public void delete(ActivityEntity entity){
		dao.delete(entity);
	}
	
	public List<ActivityEntity> findOnes(String wfid, String currAct, String dir){
		return dao.findAll(wfid, currAct, dir);
	}

	@Override
	public void init() {
		// The DAO comes from the inherited bean map under the key activityDao and is checked
		// non-null.
		dao = (ActivityDao) this.getBeans().get("activityDao");
		Assert.notNull(dao);
	}

	/**
	 * Runs the derived delete inside a transaction, which Spring Data needs for it.
	 */
	@Transactional
	public void deleteByWfidAndCurrActAndDir(String wfid, String currAct, String dir){
		dao.deleteByWfidAndCurrActAndDir(wfid, currAct, dir);
	}
}
