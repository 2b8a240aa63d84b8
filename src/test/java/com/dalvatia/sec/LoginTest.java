/*
 * Sends requests through the wired Shiro filter using Spring mock servlet objects, covering form
 * and JSON logins, failed logins, unauthenticated requests, ticket logins, permission checks and
 * the login listener. send() runs a request through the filter and keeps the MockFilterChain,
 * whose recorded request is non-null only when the filter passed the request on. as() rebuilds a
 * Shiro web subject from a session, so code can run as that session's user. The admin account,
 * with password admin, id 00 and org 00, is expected to exist in the context's data.
 */
package com.dalvatia.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvatia.core.org.entity.Org;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.utils.SystemParam;
import com.dalvatia.sec.common.SystemAuthenticationListener;
import com.dalvatia.sec.menu.entity.FunctionEntity;
import com.dalvatia.sec.menu.entity.MenuEntity;
import com.dalvatia.sec.realm.SecurityRealm;
import com.dalvatia.sec.role.entity.RoleEntity;
import com.dalvatia.sec.support.SecurityContext;
import com.dalvatia.sec.support.impl.CoreMgrImpl;
import com.dalvatia.sec.user.entity.UserEntity;
import com.dalvatia.sec.utils.SecUtils;

import java.util.concurrent.Callable;

import javax.servlet.Filter;
import javax.servlet.http.HttpSession;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.subject.WebSubject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

// Logins through the wired Shiro filter, authorization through the security manager
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class LoginTest {

	@Autowired
	@Qualifier("shiroFilter")
	private Filter shiroFilter;
	@Autowired
	private SecurityManager securityManager;
	@Autowired
	private CacheManager cacheManager;
	@Autowired
	private SecurityRealm securityRealm;
	@Autowired
	private SystemAuthenticationListener listener;
	@Autowired
	private SecurityContext securityContext;
	@Autowired
	private CoreMgr coreMgr;

	/**
	 * Replaced on every send(), so tests read it right after the call that filled it.
	 */
	private MockFilterChain chain;

	private MockHttpServletResponse send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		chain = new MockFilterChain();
		shiroFilter.doFilter(request, response, chain);
		return response;
	}

	// Shiro matches the servlet path
	private MockHttpServletRequest request(String method, String path) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, path);
		request.setServletPath(path);
		return request;
	}

	private MockHttpServletRequest login(String uname, String password, boolean json) {
		MockHttpServletRequest request = request("POST", "/login.jsp");
		request.addParameter("username", uname);
		request.addParameter("password", password);
		if (json) {
			request.addParameter("_type", "json");
		}
		return request;
	}

	/**
	 * True when the filter passes a GET /page with this session down the chain, which the tests
	 * treat as logged in.
	 */
	private boolean passes(HttpSession session) throws Exception {
		MockHttpServletRequest request = request("GET", "/page");
		request.setSession(session);
		send(request);
		return chain.getRequest() != null;
	}

	private <V> V as(HttpSession session, Callable<V> callable) throws Exception {
		MockHttpServletRequest request = request("GET", "/page");
		request.setSession(session);
		return new WebSubject.Builder(securityManager, request, new MockHttpServletResponse()).buildWebSubject().execute(callable);
	}

	/**
	 * Built but not saved; callers save it when they need it.
	 */
	private UserEntity user(String uname, boolean valid) {
		UserEntity user = new UserEntity();
		user.setUname(uname);
		user.setPassword("pw");
		user.setOrg("00");
		user.setValid(valid);
		return user;
	}

	@Test
	public void jsonLogin() throws Exception {
		MockHttpServletRequest request = login("admin", "admin", true);
		String body = send(request).getContentAsString();
		assertTrue(body, body.contains("\"success\":true") && body.contains("\"uname\":\"admin\"") && body.contains("\"org\":\"00\""));
		// The JSON reply carries the id of the session created on this request under JSESSIONID,
		// and no password field.
		assertTrue(body, body.contains("\"JSESSIONID\":\"" + request.getSession().getId() + "\""));
		assertFalse(body, body.contains("password"));
		assertTrue(passes(request.getSession()));
	}

	@Test
	public void pageLogin() throws Exception {
		MockHttpServletRequest request = login("admin", "admin", false);
		MockHttpServletResponse response = send(request);
		assertEquals("/", response.getRedirectedUrl());
		// A form login stores the user's org in the session under _ORG.
		assertEquals("00", ((Org) request.getSession().getAttribute("_ORG")).getCode());

		coreMgr.getUserService().save(user("invalid", false));
		// The three cases are a wrong password, an unknown user and an invalid user. In each, the
		// filter records shiroLoginFailure and the session does not get through to /page.
		for (String[] wrong : new String[][] { { "admin", "wrong" }, { "nobody", "pw" }, { "invalid", "pw" } }) {
			request = login(wrong[0], wrong[1], false);
			send(request);
			assertNotNull(wrong[0], request.getAttribute("shiroLoginFailure"));
			assertNotNull("stays on the login page", chain.getRequest());
			assertFalse(passes(request.getSession()));
		}
	}

	@Test
	public void jsonLoginFailure() throws Exception {
		String body = send(login("admin", "wrong", true)).getContentAsString();
		// A failed JSON login answers with code -1 and a fixed message instead of a redirect.
		assertTrue(body, body.contains("\"code\":\"-1\"") && body.contains("\"message\":\"login failed\""));
	}

	@Test
	public void accessDenied() throws Exception {
		// An XMLHttpRequest header or an Accept of application/json gets a JSON body pointing to
		// /login.jsp instead of an HTTP redirect. A plain request is redirected. In neither case
		// is the chain called.
		MockHttpServletRequest ajax = request("GET", "/page");
		ajax.addHeader("X-Requested-With", "XMLHttpRequest");
		MockHttpServletRequest json = request("GET", "/page");
		json.addHeader("Accept", "application/json");
		for (MockHttpServletRequest request : new MockHttpServletRequest[] { ajax, json }) {
			assertEquals("{\"success\":false,\"message\":\"_redirect_\",\"attr\":{\"url\":\"/login.jsp\"}}",
					send(request).getContentAsString());
			assertNull(chain.getRequest());
		}
		assertEquals("/login.jsp", send(request("GET", "/page")).getRedirectedUrl());
	}

	@Test
	public void ticketLogin() throws Exception {
		User admin = coreMgr.getUserService().findByUname("admin");
		Subject issued = new Subject.Builder(securityManager).principals(new SimplePrincipalCollection(admin, "issuer")).buildSubject();
		// Ticket T-1 maps to a subject built for the admin. A request with _ticket=T-1 is then let
		// through, and its session runs as the user with id 00.
		cacheManager.getCache("shiro-ticketCache").put("T-1", issued);
		MockHttpServletRequest request = request("GET", "/page");
		request.addParameter("_ticket", "T-1");
		send(request);
		assertNotNull(chain.getRequest());
		assertEquals("00", as(request.getSession(), () -> coreMgr.getCurrUser().getId()));

		request = request("GET", "/page");
		request.addParameter("_ticket", "T-unknown");
		assertEquals("an unknown ticket is refused", "/login.jsp", send(request).getRedirectedUrl());
		assertNull(chain.getRequest());
	}

	@Test
	public void authorization() throws Exception {
		MockHttpServletRequest request = login("admin", "admin", true);
		send(request);
		HttpSession session = request.getSession();
		// Menu m1 gets functions f0, f1 and f2, granted through user 00, org 00 and role r1
		// respectively. The role is linked to user 00 first.
		MenuEntity menu = new MenuEntity();
		menu.setCode("m1");
		menu.setValid(true);
		coreMgr.getMenuService().save(menu);
		String[] funcs = new String[3];
		for (int i = 0; i < 3; i++) {
			FunctionEntity func = new FunctionEntity();
			func.setCode("f" + i);
			func.setMenu(menu);
			func.setValid(true);
			coreMgr.getMenuService().saveFunction(func);
			funcs[i] = func.getId();
		}
		RoleEntity role = new RoleEntity();
		role.setCode("r1");
		role.setValid(true);
		coreMgr.getRoleService().save(role);
		coreMgr.getUserService().saveUserRoles("00", new String[] { role.getId() });
		coreMgr.getMenuService().saveUserFunctionMap("00", funcs[0]);
		coreMgr.getMenuService().saveOrgFunctionMap("00", funcs[1]);
		coreMgr.getMenuService().saveRoleFunctionMap(role.getId(), funcs[2]);

		// Every kind of grant yields a permission in the form app name, menu code and function
		// code joined by colons, so sec:m1:fN holds for each function. m1:f0 without the prefix
		// does not.
		assertEquals("true true true true false", as(session, () -> {
			Subject s = SecurityUtils.getSubject();
			return s.hasRole("r1") + " " + s.isPermitted("sec:m1:f0") + " " + s.isPermitted("sec:m1:f1") + " "
					+ s.isPermitted("sec:m1:f2") + " " + s.isPermitted("m1:f0");
		}));

		// Calling with no ids clears user 00's function grants. The cached authorization still
		// allows f0 until the realm's entry for that user is cleared.
		coreMgr.getMenuService().saveUserFunctionMap("00");
		assertTrue("cached", as(session, () -> SecurityUtils.getSubject().isPermitted("sec:m1:f0")));
		securityRealm.clearCachedAuthorizationInfo(coreMgr.getUserService().findById("00"));
		assertFalse(as(session, () -> SecurityUtils.getSubject().isPermitted("sec:m1:f0")));

		// With an empty app name and the cache cleared, m1:f1 is granted without a prefix. The
		// finally block restores sec because appName is static and shared with every other test in
		// the JVM.
		new SystemParam().setAppName("");
		try {
			securityRealm.clearAllCachedAuthorizationInfo();
			assertTrue(as(session, () -> SecurityUtils.getSubject().isPermitted("m1:f1")));
		} finally {
			new SystemParam().setAppName("sec");
		}
	}

	@Test
	public void isLogin() throws Exception {
		coreMgr.getUserService().save(user("watcher", true));
		MockHttpServletRequest request = login("watcher", "pw", true);
		send(request);
		assertTrue(listener.isLogin("watcher"));
		// An empty name does not count as logged in.
		assertFalse(listener.isLogin(""));
		assertFalse(listener.isLogin("other"));
		// Logging out through the session's subject makes the listener stop reporting watcher as
		// logged in.
		as(request.getSession(), () -> {
			SecurityUtils.getSubject().logout();
			return null;
		});
		assertFalse(listener.isLogin("watcher"));
	}

	@Test
	public void contextAndSessionHelpers() throws Exception {
		assertSame(coreMgr, securityContext.getCoreMgr());
		assertNotNull(securityContext.getSecurityMgr().getQueryService());
		MockHttpServletRequest request = login("admin", "admin", false);
		send(request);
		CoreMgrImpl mgr = (CoreMgrImpl) coreMgr;
		// Runs as the admin's session: it sets and reads back session attribute k, and expects
		// user 00, org 00, authenticated, and a super user.
		assertEquals("00 00 true true v", as(request.getSession(), () -> {
			mgr.setSessionAttr("k", "v");
			return mgr.getCurrUser().getId() + " " + mgr.getCurrUserOrg().getCode() + " " + mgr.isAuthenticated() + " "
					+ SecUtils.isSuperUser() + " " + mgr.getSessionAttr("k");
		}));
		// A new session with no login is not a super user.
		assertFalse(as(new MockHttpServletRequest().getSession(), () -> SecUtils.isSuperUser()));
	}
}
