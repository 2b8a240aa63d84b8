/*
 * Abstract base for this module's services. It holds a CoreMgr and a JPA EntityManager injected
 * through setters, which subclasses read as protected fields or through getters.
 */
package com.dalvatia.sec.common;

import com.dalvatia.core.base.service.BaseService;
import com.dalvatia.core.support.CoreMgr;

import javax.persistence.EntityManager;

public abstract class BaseSecurityService extends BaseService {

	protected CoreMgr coreMgr;
	protected EntityManager entityManager;

	public CoreMgr getCoreMgr() {
		return coreMgr;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setCoreMgr(CoreMgr coreMgr) {
		this.coreMgr = coreMgr;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

}
