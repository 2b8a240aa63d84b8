/*
 * Holds the CoreMgr and SecurityMgr set from outside and hands them back through getters; both
 * stay null until their setters run.
 */
package com.dalvatia.sec.support;

import com.dalvatia.core.support.CoreMgr;

public class SecurityConfiguration {

	private CoreMgr coreMgr;
	private SecurityMgr securityMgr;

	public CoreMgr getCoreMgr() {
		return coreMgr;
	}

	public SecurityMgr getSecurityMgr() {
		return securityMgr;
	}

	public void setCoreMgr(CoreMgr coreMgr) {
		this.coreMgr = coreMgr;
	}

	public void setSecurityMgr(SecurityMgr securityMgr) {
		this.securityMgr = securityMgr;
	}
}
