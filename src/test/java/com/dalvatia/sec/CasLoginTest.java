/*
 * Runs a CAS login end to end against a separate JVM that serves the CAS endpoints on a free local
 * port. System properties choose the CAS realm and point it at that server, so they must be set
 * before the Spring context reads them. The test gets a ticket from the server, hands it to the
 * wired Shiro filter at /cas, then checks the current user, its authentication and a granted
 * permission, and finally that an unknown ticket is sent back to the login page.
 */
package com.dalvatia.sec;

import static org.junit.Assert.assertEquals;

import com.dalvatia.core.menu.service.MenuService;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.sec.menu.entity.FunctionEntity;
import com.dalvatia.sec.menu.entity.MenuEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.Filter;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.web.subject.WebSubject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

// CAS login with the CAS realm chosen by the setting, against the stand-in in stubs/cas
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class CasLoginTest {

	private static Process casServer;
	private static String casUrl;

	@Autowired
	@Qualifier("shiroFilter")
	private Filter shiroFilter;
	@Autowired
	private SecurityManager securityManager;
	@Autowired
	private CoreMgr coreMgr;

	@BeforeClass
	public static void startCasServer() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port. The socket is closed again so the child
		// process can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Starts the java launcher from the running JRE on the single source file, passing the
		// port. stderr is merged into stdout, so one reader sees both.
		casServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/cas/CasServer.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		// Blocks until the server prints its first line, which marks it as ready; the text itself
		// is ignored.
		new BufferedReader(new InputStreamReader(casServer.getInputStream())).readLine();
		casUrl = "http://localhost:" + port;
		System.setProperty("security.realm", "securityCasRealm");
		System.setProperty("cas.server", casUrl);
	}

	@AfterClass
	public static void stopCasServer() {
		casServer.destroy();
	}

	/**
	 * The redirect target is stored as a request attribute so callers get both the request, with
	 * its session, and where the filter sent it.
	 */
	private MockHttpServletRequest cas(String ticket) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/cas");
		request.setServletPath("/cas");
		request.addParameter("ticket", ticket);
		MockHttpServletResponse response = new MockHttpServletResponse();
		shiroFilter.doFilter(request, response, new MockFilterChain());
		request.setAttribute("redirect", response.getRedirectedUrl());
		return request;
	}

	@Test
	public void casLogin() throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL(casUrl + "/login?username=admin&service="
				+ URLEncoder.encode("http://localhost:8080/cas", "UTF-8")).openConnection();
		// Redirects are not followed, so the Location header carrying the ticket parameter can be
		// read.
		login.setInstanceFollowRedirects(false);
		String location = login.getHeaderField("Location");
		// +7 skips the seven characters of ticket=, leaving the rest of the Location as the
		// ticket.
		MockHttpServletRequest request = cas(location.substring(location.indexOf("ticket=") + 7));
		assertEquals("/", request.getAttribute("redirect"));

		MenuService menus = coreMgr.getMenuService();
		MenuEntity menu = new MenuEntity();
		menu.setCode("m");
		menus.save(menu);
		FunctionEntity func = new FunctionEntity();
		func.setCode("f");
		func.setMenu(menu);
		menus.saveFunction(func);
		// The function is granted to user id 00, the id LoginTest expects the admin to have.
		menus.saveUserFunctionMap("00", func.getId());
		// The same request, now holding the session from the ticket login, builds the web subject,
		// so the checks run as that login.
		request.setServletPath("/page");
		assertEquals("admin true true", new WebSubject.Builder(securityManager, request, new MockHttpServletResponse()).buildWebSubject()
				.execute(() -> coreMgr.getCurrUser().getUname() + " " + SecurityUtils.getSubject().isAuthenticated() + " "
						+ SecurityUtils.getSubject().isPermitted("sec:m:f")));

		assertEquals("/login.jsp", cas("ST-made-up").getAttribute("redirect"));
	}
}
