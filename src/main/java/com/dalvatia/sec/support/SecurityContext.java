/*
 * Access point for the CoreMgr and the SecurityMgr.
 */
package com.dalvatia.sec.support;

import com.dalvatia.core.support.CoreMgr;

public interface SecurityContext {

	CoreMgr getCoreMgr();

	SecurityMgr getSecurityMgr();
}
