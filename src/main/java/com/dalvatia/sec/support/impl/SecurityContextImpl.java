/*
 * Exposes the core and security managers by asking the configuration passed to the constructor on
 * every call, so a manager replaced in that configuration is seen by later lookups.
 */
package com.dalvatia.sec.support.impl;

import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.sec.support.SecurityConfiguration;
import com.dalvatia.sec.support.SecurityContext;
import com.dalvatia.sec.support.SecurityMgr;

public class SecurityContextImpl implements SecurityContext {
	
	protected SecurityConfiguration frameConfiguration;
	
	public SecurityContextImpl(SecurityConfiguration config){
		this.frameConfiguration=config;
	}

	
	@Override
	public CoreMgr getCoreMgr() {
		return this.frameConfiguration.getCoreMgr();
	}

	@Override
	public SecurityMgr getSecurityMgr() {
		return this.frameConfiguration.getSecurityMgr();
	}

}
