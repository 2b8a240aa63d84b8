/*
 * Holds the query service, security realm and form authentication filter for the security layer.
 * Each is stored by its setter and returned as is by the matching getter, so it reads null until
 * set.
 */
package com.dalvatia.sec.support.impl;

import com.dalvatia.sec.common.QueryService;
import com.dalvatia.sec.realm.SecurityRealm;
import com.dalvatia.sec.support.SecurityMgr;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

public class SecurityMgrImpl implements SecurityMgr {
	
	/**
	 * No constructor sets these fields, so the setters must run before any getter result is used.
	 */
	private QueryService queryService;
	private SecurityRealm securityRealm;
	private FormAuthenticationFilter formAuthenticationFilter;

	@Override
	public FormAuthenticationFilter getFormAuthenticationFilter() {
		return this.formAuthenticationFilter;
	}

	@Override
	public QueryService getQueryService() {
		return this.queryService;
	}

	@Override
	public SecurityRealm getSecurityRealm() {
		return this.securityRealm;
	}
	
	

	public void setFormAuthenticationFilter(
			FormAuthenticationFilter formAuthenticationFilter) {
		this.formAuthenticationFilter = formAuthenticationFilter;
	}

	public void setQueryService(QueryService queryService) {
		this.queryService = queryService;
	}

	public void setSecurityRealm(SecurityRealm securityRealm) {
		this.securityRealm = securityRealm;
	}

}
