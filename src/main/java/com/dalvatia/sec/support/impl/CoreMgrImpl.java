/*
 * Gathers the core services behind one object, so callers can reach menus, codes, roles, orgs,
 * users, data permissions, jobs, activities, the realm, the business log recorder and the login
 * filter from a single reference. Each collaborator is stored by its setter and returned unchanged
 * by its getter, so it stays null until something calls that setter. Menu lookups delegate to the
 * menu service. User, org, session and authentication queries go straight to the Shiro subject for
 * the current thread, either through SecUtils or through SecurityUtils.
 */
package com.dalvatia.sec.support.impl;

import com.dalvatia.core.code.service.CodeService;
import com.dalvatia.core.data.service.DataPermService;
import com.dalvatia.core.job.service.JobInfoService;
import com.dalvatia.core.log.BizLogRecorderService;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.menu.service.MenuService;
import com.dalvatia.core.org.entity.Org;
import com.dalvatia.core.org.service.OrgService;
import com.dalvatia.core.role.service.RoleService;
import com.dalvatia.core.support.CoreMgr;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.user.service.UserService;
import com.dalvatia.sec.realm.SecurityRealm;
import com.dalvatia.sec.utils.SecUtils;
import com.dalvatia.sec.wf.service.ActivityService;

import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

public class CoreMgrImpl implements CoreMgr {

	/**
	 * No constructor fills these fields and nothing here checks them for null, so each getter or
	 * delegating method only works after its setter has run.
	 */
	private MenuService menuService;
	private CodeService codeService;
	private RoleService roleService;
	private OrgService orgService;
	private UserService userService;
	private DataPermService dataPermService;
	private JobInfoService jobInfoService;
	private ActivityService activityService;
	private SecurityRealm securityRealm;
	private BizLogRecorderService bizLogRecorderService;
	private FormAuthenticationFilter formAuthenticationFilter;
	
	/**
	 * Delegates to the menu service's authorised-menu lookup for the given parent id, so
	 * setMenuService must have been called first.
	 */
	public List<Menu> findPermittedMenusByPid(String pid) {
		return menuService.findAuthedMenuByPid(pid);
	}

	@Override
	public List<Menu> findValidMenusByPid(String pid) {
		// Same delegation as the permitted-menu lookup, but it uses the menu service's valid-menu
		// query, which does not pass through the authorised filter.
		return menuService.findValidMenuByPid(pid);
	}

	public ActivityService getActivityService() {
		return activityService;
	}

	public BizLogRecorderService getBizLogRecorderService() {
		return bizLogRecorderService;
	}

	public CodeService getCodeService() {
		return codeService;
	}

	@Override
	public User getCurrUser() {
		// Returns the Shiro principal only when it is a User, and null otherwise, for example
		// before login.
		return SecUtils.getCurrUser();
	}

	public Org getCurrUserOrg() {
		// Reads the Org that SecUtils finds under its session key, and returns null when nothing
		// was stored there.
		return SecUtils.getCurrUserOrg();
	}

	public DataPermService getDataPermService() {
		return dataPermService;
	}

	public FormAuthenticationFilter getFormAuthenticationFilter() {
		return formAuthenticationFilter;
	}

	@Override
	public JobInfoService getJobInfoService() {
		return jobInfoService;
	}

	@Override
	public MenuService getMenuService() {
		return menuService;
	}

	@Override
	public OrgService getOrgService() {
		return orgService;
	}

	@Override
	public RoleService getRoleService() {
		return roleService;
	}

	public SecurityRealm getSecurityRealm() {
		return securityRealm;
	}

	public Object getSessionAttr(Object attr) {
		// Shiro's getSession() creates a session when the subject has none, so reading an
		// attribute may start a new session and then return null.
		return SecurityUtils.getSubject().getSession().getAttribute(attr);
	}

	/**
	 * @return the userService
	 */
	@Override
	public UserService getUserService() {
		return userService;
	}

	public boolean isAuthenticated() {
		// Shiro reports true only for a subject that logged in during this session; a remembered
		// subject reports false.
		return SecurityUtils.getSubject().isAuthenticated();
	}

	public void setActivityService(ActivityService activityService) {
		this.activityService = activityService;
	}

	public void setBizLogRecorderService(BizLogRecorderService bizLogRecorderService) {
		this.bizLogRecorderService = bizLogRecorderService;
	}

	public void setCodeService(CodeService codeService) {
		this.codeService = codeService;
	}

	public void setDataPermService(DataPermService dataPermService) {
		this.dataPermService = dataPermService;
	}

	public void setFormAuthenticationFilter(FormAuthenticationFilter formAuthenticationFilter) {
		this.formAuthenticationFilter = formAuthenticationFilter;
	}

	public void setJobInfoService(JobInfoService jobInfoService) {
		this.jobInfoService = jobInfoService;
	}

	public void setMenuService(MenuService menuService) {
		this.menuService = menuService;
	}

	public void setOrgService(OrgService orgService) {
		this.orgService = orgService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setSecurityRealm(SecurityRealm securityRealm) {
		this.securityRealm = securityRealm;
	}

	public void setSessionAttr(Object name, Object value) {
		// Stores the value on the current subject's session, creating the session if needed, so a
		// later getSessionAttr call with an equal key returns it.
		SecurityUtils.getSubject().getSession().setAttribute(name, value);
		
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	
}
