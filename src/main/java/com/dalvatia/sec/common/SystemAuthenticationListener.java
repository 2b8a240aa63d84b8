/*
 * Shiro authentication listener that maps each logged-in principal collection to its session, so
 * isLogin can tell whether a login name has a live session. A login flags its session and adds the
 * entry, and logout removes the entry. Every login and every isLogin call first prunes entries
 * whose session lost the flag or can no longer be read. The map is concurrent because these paths
 * run on different request threads.
 */
package com.dalvatia.sec.common;

import com.dalvatia.core.user.entity.User;
import com.dalvatia.util.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationListener;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.session.InvalidSessionException;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SystemAuthenticationListener implements AuthenticationListener {

	private static final Logger LOG = LoggerFactory.getLogger(SystemAuthenticationListener.class);
	/**
	 * Keyed by PrincipalCollection equality, so a repeated login with equal principals replaces
	 * the older session.
	 */
	private Map<PrincipalCollection, Session> authSubjectMap = new ConcurrentHashMap<PrincipalCollection, Session>();

	private static final String SESSION_FLG = "session_outTime_flg";

	public void onSuccess(AuthenticationToken token, AuthenticationInfo info) {
		Session session = SecurityUtils.getSubject().getSession();
		// The flag is an empty string rather than null because cleanCache treats a null flag as a
		// dead session. A new or replaced session returns null for it.
		session.setAttribute(SESSION_FLG, "");
		authSubjectMap.put(info.getPrincipals(), session);
		LOG.debug("use login:" + token.getPrincipal());

		cleanCache();
	}

	public void onFailure(AuthenticationToken token, AuthenticationException ae) {
	}

	public void onLogout(PrincipalCollection principals) {
		PrincipalCollection principal = SecurityUtils.getSubject().getPrincipals();
		if (authSubjectMap.containsKey(principal)) {
			authSubjectMap.remove(principal);
			LOG.debug("use logout:" + principal);
		}
	}

	private void cleanCache() {
		// Removing through the iterator is allowed on a ConcurrentHashMap view. Entries added
		// meanwhile may or may not be visited.
		Iterator<Entry<PrincipalCollection, Session>> it = authSubjectMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<PrincipalCollection, Session> entry = it.next();
			Session sessionOld = entry.getValue();
			try {

				Object flg = sessionOld.getAttribute(SESSION_FLG);
				if (null == flg) {
					it.remove();
					LOG.debug("use timeout:" + entry.getKey());
				}

			} catch (InvalidSessionException e) {
				// Reading a stopped or expired session throws, and such an entry is dropped just
				// like one whose flag is gone.
				it.remove();
				LOG.debug("use timeout:" + entry.getKey());
			} catch (IllegalStateException e) {
				it.remove();
				LOG.debug("use timeout:" + entry.getKey());
			}
		}
	}

	/**
	 * 用户是否已经登录？
	 * 
	 * @param userLoginName
	 */
	public boolean isLogin(final String userLoginName) {

		// A null or empty name is never reported as logged in.
		if (!StringUtils.hasLength(userLoginName)) {
			return false;
		}

		// Pruning first ensures that expired sessions do not count as logins.
		cleanCache();

		for (Entry<PrincipalCollection, Session> entry : authSubjectMap.entrySet()) {
			// Only User principals are compared, using an exact, case-sensitive match of getUname
			// against the given name.
			Object principal = entry.getKey().getPrimaryPrincipal();
			if (principal instanceof User) {
				final User user = (User) principal;
				if (null != user && userLoginName.equals(user.getUname())) {
					return true;
				}
			}
		}

		return false;
	}
}
