/*
 * Shiro CAS realm that turns a validated CAS login into a local User principal and builds that
 * user's roles and permissions. Authentication delegates ticket validation to CasRealm, then swaps
 * the principal for the User found by the same principal name. Authorization collects functions
 * from the user, their org and their roles, and turns them into "app:menu:function" permission
 * strings. It also stores the result in the session under "_AUTH". The CoreMgr must be injected
 * through setCoreMgr before any login.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cas.CasRealm;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class SecurityCasRealm extends CasRealm implements CoreMgrAware {

	private CoreMgr coreMgr;

	/**
	 * Empties the authorization cache key by key; does nothing if no cache is configured.
	 */
	public void clearAllCachedAuthorizationInfo() {
		Cache<Object, AuthorizationInfo> cache = getAuthorizationCache();
		if (cache != null) {
			for (Object key : cache.keys()) {
				cache.remove(key);
			}
		}
	}

	/**
	 * Builds the same principal shape that authentication returns (the User under this realm's
	 * name), so the matching cache entry is evicted.
	 */
	public void clearCachedAuthorizationInfo(User user) {
		SimplePrincipalCollection principals = new SimplePrincipalCollection(
				user, getName());
		clearCachedAuthorizationInfo(principals);
	}

	/**
	 * 认证信息.
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(
			AuthenticationToken authcToken) throws AuthenticationException {
		// CasRealm's own implementation validates the CAS ticket; only its credentials are kept
		// below.
		SimpleAuthenticationInfo si = (SimpleAuthenticationInfo) super.doGetAuthenticationInfo(authcToken);
		User user = coreMgr.getUserService().findByUname((String)authcToken.getPrincipal());
		if(user!=null){
			return new SimpleAuthenticationInfo(user, si.getCredentials(), getName());
		}else {
			// Returning null means Shiro treats an unknown user as having no account.
			return null;
		}
	}

	/**
	 * 授权查询回调函数
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(
			PrincipalCollection principals) {
		// Takes the first principal from this realm, which must be a UserEntity.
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
			// Appends org functions to the list returned by the service, so that list must be
			// modifiable.
			userFuncs.addAll(orgFuncs);
			// Queries the user's roles a second time, this time to collect each role's functions.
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
				// Removes duplicates so the same menu:function granted by user, org and role is
				// added once.
				if (!perms.contains(perm))
					perms.add(perm);
			}

			for (String p : perms) {
				// Always prefixes the app name. For example, app "erp", menu "user" and function
				// "add" give "erp:user:add".
				info.addStringPermission(SystemParam.getAppName() + ":" + p);
			}
			// Keeps a copy in the session under "_AUTH" as well as returning it to Shiro's cache.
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
