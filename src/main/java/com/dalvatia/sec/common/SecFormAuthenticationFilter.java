/*
 * Shiro form-login filter that adds two behaviours. A request carrying _ticket is logged in with a
 * ticket token before the normal access check, and a request with _type=json gets its login result
 * as a JSON body instead of a redirect. On a normal form login, the user's organisation is loaded
 * through CoreMgr, which must be injected first, and stored in the session as _ORG. When access is
 * denied, ajax and non-HTTP requests that are not login requests get a JSON answer carrying the
 * login URL rather than a redirect.
 */
package com.dalvatia.sec.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalvatia.core.base.ctl.WebJsonResult;
import com.dalvatia.core.http.HttpResult;
import com.dalvatia.core.org.entity.Org;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.core.support.aware.CoreMgrAware;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.utils.Assert;
import com.dalvatia.sec.beans.UserBean;
import com.dalvatia.sec.realm.ShiroTicketToken;
import com.dalvatia.sec.user.entity.UserEntity;
import com.dalvatia.sec.utils.SecUtils;
import com.dalvatia.util.DateTime;
import com.dalvatia.util.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.springframework.beans.BeanUtils;

public class SecFormAuthenticationFilter extends FormAuthenticationFilter implements CoreMgrAware {

	/**
	 * Injected through CoreMgrAware and used only on the non-JSON login path, to load the
	 * organisation.
	 */
	private CoreMgr coreMgr;

	@Override
	protected boolean onLoginSuccess(AuthenticationToken token, Subject subject, ServletRequest request, ServletResponse response) throws Exception {

		// With _type=json the caller gets the user and the session id in the body. Returning false
		// ends the filter chain, so no redirect to the success URL follows.
		String type = request.getParameter("_type");
		if ("json".equalsIgnoreCase(type)) {
			
			HttpResult result = new HttpResult();
			result.setSuccess(true);
			UserEntity userEntity = (UserEntity) SecurityUtils.getSubject().getPrincipal();
			UserBean userBean = new UserBean();
			// The principal is cast to UserEntity, and copyProperties fills only the UserBean
			// properties whose names match.
			BeanUtils.copyProperties(userEntity, userBean);
			result.add("user", userBean);
			result.add("JSESSIONID", SecurityUtils.getSubject().getSession().getId());
			// 返回json
			SecUtils.writeResponse(result, response);
			return false;
		}

		Object principal = subject.getPrincipal();
		// The principal must be a User whose org id resolves to an Org; otherwise one of these
		// Asserts throws before the session is touched.
		Assert.isInstanceOf(User.class, principal);
		final User u = (User) principal;

		Assert.notNull(u.getOrg(), "用户所在组织不能为空！");

		final Org org = coreMgr.getOrgService().findOne(u.getOrg());

		Assert.notNull(org, "用户所在组织不能为空！");

		// Stored under _ORG before the redirect, so later requests in this session can read the
		// user's organisation.
		subject.getSession().setAttribute("_ORG", org);

		// Shiro's default redirects to the saved request or the success URL and returns false.
		return super.onLoginSuccess(token, subject, request, response);
	}

	@Override
	public void setCoreMgr(CoreMgr coreMgr) {
		this.coreMgr = coreMgr;
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {

		if (request instanceof HttpServletRequest) {

			HttpServletRequest httpRequest = (HttpServletRequest) request;
			
			// A _ticket parameter lets an unauthenticated caller sign in without the login form.
			// Subjects already authenticated skip this, so the ticket is not checked again on each
			// request.
			String ticket = httpRequest.getParameter("_ticket");
			if (StringUtils.hasText(ticket) && !SecurityUtils.getSubject().isAuthenticated()) {

				final ShiroTicketToken token = new ShiroTicketToken(ticket);
				try {
					SecurityUtils.getSubject().login(token);
				} catch (AuthenticationException e) {
					// an invalid ticket leaves the request unauthenticated: access is denied below
				}
			}

		}

		// The parent decides from the subject's state, including a ticket login made just above.
		return super.isAccessAllowed(request, response, mappedValue);
	}

	/**
	 * Counts a request as ajax when Accept contains application/json or X-Requested-With contains
	 * XMLHttpRequest. A plain page load with neither header returns false.
	 */
	private boolean isAjaxRequest(HttpServletRequest httpRequest) {

		Assert.notNull(httpRequest);

		String acceptHeader = httpRequest.getHeader("accept");
		if (acceptHeader != null && acceptHeader.indexOf("application/json") > -1) {
			return true;
		}

		String xRequestedWith = httpRequest.getHeader("X-Requested-With");
		if (xRequestedWith != null && xRequestedWith.indexOf("XMLHttpRequest") > -1) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e, ServletRequest request, ServletResponse response) {

		// For JSON logins, true lets the chain continue after the error body is written. A subject
		// already authenticated gets true with no body at all.
		String type = request.getParameter("_type");
		if ("json".equalsIgnoreCase(type)) {
			Subject subject = getSubject(request, response);
			if (subject.isAuthenticated()) {
				return true;
			}

			HttpResult result = new HttpResult();
			// Code -1 marks failure, and only a fixed message is sent, not the exception text.
			result.setCode("-1");
			result.setMessage("login failed");
			// 返回json
			SecUtils.writeResponse(result, response);
			return true;
		}

		// Non-JSON failures use Shiro's default, which sets a failure attribute on the request and
		// lets the login page render.
		return super.onLoginFailure(token, e, request, response);
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {

		// Login requests skip the JSON branch, so the parent can run the form login or show the
		// login page.
		if (!isLoginRequest(request, response)) {

			// non-HTTP requests and ajax requests get a JSON redirect answer
			if (!(request instanceof HttpServletRequest) || isAjaxRequest((HttpServletRequest) request)) {

				WebJsonResult res = new WebJsonResult();
				res.setSuccess(false);
				res.setMessage("_redirect_");

				// The marker _redirect_ and the login URL let the client navigate to the login
				// page itself.
				res.setAttr("url", getLoginUrl());

				ObjectMapper mapper = new ObjectMapper();
				// A new mapper is built on every call, with dates written in the DateTime datetime
				// format.
				mapper.setDateFormat(new SimpleDateFormat(DateTime.DATE_FORMAT_DATETIME));

				try {
					response.getWriter().write(mapper.writeValueAsString(res));
				} catch (IOException e) {
					e.printStackTrace();
				}

				// false ends the chain; the JSON body is the whole response.
				return false;
			}
		}

		// Everything else gets Shiro's handling: a login POST is executed, and any other request
		// is saved and redirected to the login page.
		return super.onAccessDenied(request, response);

	}
}
