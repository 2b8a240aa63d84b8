/*
 * Spring Data repository for ActivityEntity rows keyed by String, adding a lookup and a delete
 * filtered by workflow id, current activity and direction.
 */
package com.dalvatia.sec.wf.dao;

import com.dalvatia.sec.wf.entity.ActivityEntity;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ActivityDao extends CrudRepository<ActivityEntity, String> {
	/**
	 * Parameters bind by position: ?1 is wfid, ?2 currAct, ?3 dir.
	 */
	@Query("select ae from ActivityEntity ae where ae.wfid=?1 and currAct=?2 and dir=?3")
	List<ActivityEntity> findAll(String wfid, String currAct, String dir);
	void deleteByWfidAndCurrActAndDir(String wfid, String currAct, String dir);
}
