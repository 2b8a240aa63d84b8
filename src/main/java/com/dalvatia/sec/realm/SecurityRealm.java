/*
 * Shiro realm that authenticates either a ticket or a username/password and builds roles and
 * "app:menu:function" permissions from user, org and role functions. A ticket is looked up in the
 * "shiro-ticketCache" cache, which maps the ticket string to an earlier Subject, and that
 * Subject's User becomes the principal. assertCredentialsMatch skips the password check for such
 * tickets, while username logins are checked by the inherited credentials matcher against the
 * stored password. Authorization results are also written to the session under "_AUTH". CoreMgr
 * must be injected via setCoreMgr before use.
 */
package com.dalvatia.sec.realm;

import com.dalvatia.core.menu.entity.Function;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.role.entity.Role;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.core.support.aware.CoreMgrAware;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.utils.SystemParam;
import com.dalvatia.sec.user.entity.UserEntity;
import com.dalvatia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义Realm 继承AuthorizingRealm
 */
public class SecurityRealm extends AuthorizingRealm implements CoreMgrAware {
	private Logger logger=LoggerFactory.getLogger(SecurityRealm.class);
	private CoreMgr coreMgr;

	public SecurityRealm() {
		super();
		// Accepts every AuthenticationToken type, so both ShiroTicketToken and
		// UsernamePasswordToken reach this realm.
		setAuthenticationTokenClass(AuthenticationToken.class);
	}

	// 清空所有的授权缓存
	public void clearAllCachedAuthorizationInfo() {
		Cache<Object, AuthorizationInfo> cache = getAuthorizationCache();
		if (cache != null) {
			for (Object key : cache.keys()) {
				// Removes each cached authorization entry; skipped when caching is disabled.
				cache.remove(key);
			}
		}
	}

	// 清空当前用户的授权缓存
	public void clearCachedAuthorizationInfo(User su) {
		// Mirrors the principal collection built at login so that user's cached authorization is
		// removed.
		SimplePrincipalCollection principals = new SimplePrincipalCollection(
				su, getName());
		clearCachedAuthorizationInfo(principals);
	}

	/**
	 * 认证信息.(也就是身份验证,验证用户输入的账号和密码是否正确).
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(
			AuthenticationToken authcToken) throws AuthenticationException {
		if(authcToken instanceof ShiroTicketToken){
			ShiroTicketToken token=(ShiroTicketToken)authcToken;
			String principal=String.valueOf(token.getPrincipal());
			if(StringUtils.hasText(principal)){
				CacheManager cacheManager = getCacheManager();
				// A cache manager must be configured here, because the ticket cache is read
				// through it.
				Cache<String, Subject> cache = cacheManager.getCache("shiro-ticketCache");
				Subject subject=cache.get(principal);
				if(subject==null){
					logger.debug("ticket({})无效！", principal);
					// An unknown ticket fails the login with an exception rather than returning
					// null.
					throw new AuthenticationException("ticket无效！");
				}
				Object u=subject.getPrincipal();
				if(u instanceof User){
					User user=(User)u;
					if(user!=null){
						//防止cache溢出
						if(cache.size()>1000){
							cache.clear();
						}
						// Password is returned only to fill the info; assertCredentialsMatch does
						// not compare it for tickets. A principal that is not a User falls through
						// to null.
						return new SimpleAuthenticationInfo(user, user.getPassword(), getName());
					}
				}
			}
		}else {
			// Any token that is not a ticket is cast as a UsernamePasswordToken.
			UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
			User user=coreMgr.getUserService().findByUname(token.getUsername());
			// Inactive users get null, meaning no account; the password is compared later by the
			// inherited matcher.
			if(user!=null&&user.getValid()){
				return new SimpleAuthenticationInfo(user, user.getPassword(), getName());
			}
		}
		return null;
	}
	
	@Override
	protected void assertCredentialsMatch(AuthenticationToken authcToken,
			AuthenticationInfo info) throws AuthenticationException {
		if(authcToken instanceof ShiroTicketToken){
			ShiroTicketToken token=(ShiroTicketToken)authcToken;
			String principal=String.valueOf(token.getPrincipal());
			// A ticket with a non-blank principal and found account info passes without comparing
			// credentials.
			if(StringUtils.hasText(principal)&&info!=null){
				return;
			}
		}
		// Username/password logins and blank tickets go through the configured credentials
		// matcher.
		super.assertCredentialsMatch(authcToken, info);
	}

	/**
	 * 授权查询回调函数
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(
			PrincipalCollection principals) {
		// Takes the first principal this realm stored, which must be a UserEntity.
		UserEntity loginUser = (UserEntity) principals.fromRealm(getName())
				.iterator().next();
		// 获取session
		Session s = SecurityUtils.getSubject().getSession();
		User user = coreMgr.getUserService().findById(loginUser.getId());
		if (user != null) {
			// 创建角色权限对象
			SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
			// 为用户赋予角色
			List<Role> roles = coreMgr.getRoleService().findByUserid(
					user.getId());
			for (Role role : roles) {
				info.addRole(role.getCode());
			}
			// 为用户赋予权限
			List<Function> userFuncs = coreMgr.getMenuService()
					.findValidFunctionByUserId(user.getId());
			List<Function> orgFuncs = coreMgr.getMenuService()
					.findValidFunctionByOrgId(user.getOrg());
			// Merges org functions into the user list, which must be modifiable.
			userFuncs.addAll(orgFuncs);
			List<Role> userRoles = coreMgr.getRoleService().findByUserid(
					user.getId());
			for (Role r : userRoles) {
				List<Function> roleFuncs = coreMgr.getMenuService()
						.findValidFunctionByRoleId(r.getId());
				userFuncs.addAll(roleFuncs);
			}
			List<String> perms = new ArrayList<String>();
			for (Function f : userFuncs) {
				Menu m = coreMgr.getMenuService().findMenu(f.getMenu().getId());
				String perm = m.getCode() + ":" + f.getCode();
				// Deduplicates, so a function granted through several sources appears once.
				if (!perms.contains(perm))
					perms.add(perm);
			}

			for (String p : perms) {
				String appName = SystemParam.getAppName();
				if (StringUtils.hasText(appName)) {
					// With app "erp", menu "user" and function "add", this adds "erp:user:add".
					// With no app name, only "user:add" is added.
					info.addStringPermission(appName + ":" + p);
				} else {
					info.addStringPermission(p);
				}
			}
			// Also stored in the session under "_AUTH".
			s.setAttribute("_AUTH", info);
			return info;
		}
		return null;
	}

	@Override
	public void setCoreMgr(CoreMgr coreMgr) {
		this.coreMgr = coreMgr;
	}
}
