/*
 * Hands out the Shiro form authentication filter, the query service and the security realm.
 */
package com.dalvatia.sec.support;

import com.dalvatia.sec.common.QueryService;
import com.dalvatia.sec.realm.SecurityRealm;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

public interface SecurityMgr {

	FormAuthenticationFilter getFormAuthenticationFilter();

	QueryService getQueryService();

	SecurityRealm getSecurityRealm();
}
