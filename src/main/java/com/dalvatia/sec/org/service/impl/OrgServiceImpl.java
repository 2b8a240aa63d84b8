/*
 * Organisation service that passes each call straight to OrgDao. The DAO is resolved in init()
 * from the bean map of the base class, so init() must run before any other method.
 */
package com.dalvatia.sec.org.service.impl;

import com.dalvatia.core.org.entity.Org;
import com.dalvatia.core.org.service.OrgService;
import com.dalvatia.core.utils.Assert;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.org.dao.OrgDao;
import com.dalvatia.sec.org.entity.OrgEntity;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.domain.Pageable;

public class OrgServiceImpl extends BaseSecurityService implements OrgService {

	/**
	 * Stays null until init() runs.
	 */
	private OrgDao dao;

	@Transactional
	public String delete(String... ids) {
		dao.delete(ids);
		// Always returns null, whatever the delete does.
		return null;
	}

	@SuppressWarnings("rawtypes")
	public List<Org> findByCode(String code) {
		return dao.findByCode(code);
	}
	
	@SuppressWarnings("rawtypes")
	public List<Org> findByCodeLike(String code) {
		return dao.findByCodeLike(code);
	}

	@SuppressWarnings("rawtypes")
	public Object findByPid(String pid, Object pageable) {
		// The caller must pass a Spring Pageable, or the cast throws ClassCastException.
		return dao.findByPid(pid, (Pageable) pageable);
	}

	@Override
	public Org findOne(String id) {
		return dao.findOne(id);
	}
	
	@SuppressWarnings("rawtypes")
	public List<Org> findValidOrgsByPid(String pid) {
		return dao.findValidOrgsByPid(pid);
	}

	@Override
	public void init() {
		// Looks the DAO up by the bean name "orgDao"; the assert fails fast when it is absent.
		dao = (OrgDao) getBeans().get("orgDao");
		Assert.notNull(dao);
	}

	@Transactional
	public Org save(Org org) {
		// Only OrgEntity instances can be saved, because the DAO is typed to that entity.
		Assert.isInstanceOf(OrgEntity.class, org);
		return dao.save((OrgEntity) org);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Org> findBySubCode(String orgCode) {
		return dao.findBySubCode(orgCode);
	}

}
