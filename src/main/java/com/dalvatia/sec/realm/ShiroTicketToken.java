/*
 * Authentication token that carries only a ticket string as its principal, for the ticket login
 * path in SecurityRealm.
 */
package com.dalvatia.sec.realm;

import org.apache.shiro.authc.AuthenticationToken;

public class ShiroTicketToken implements AuthenticationToken {

	private static final long serialVersionUID = 3495574115514372441L;
	
	public ShiroTicketToken(String principal){
		this.principal=principal;
	}
	
	String principal=null;
	
	public void setPrincipal(String principal){
		this.principal=principal;
	}

	@Override
	public Object getPrincipal() {
		return principal;
	}

	@Override
	public Object getCredentials() {
		// No credentials exist; SecurityRealm skips the credentials check for this token type when
		// the ticket is non-blank.
		return null;
	}

}
