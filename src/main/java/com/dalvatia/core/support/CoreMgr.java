/*
 * Central access point for the core services: job, menu, org, role and user services, plus the
 * current user and the valid menus under a parent id.
 */
package com.dalvatia.core.support;

import com.dalvatia.core.job.service.JobInfoService;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.menu.service.MenuService;
import com.dalvatia.core.org.service.OrgService;
import com.dalvatia.core.role.service.RoleService;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.user.service.UserService;

import java.util.List;

public interface CoreMgr {

	List<Menu> findValidMenusByPid(String pid);

	User getCurrUser();

	JobInfoService getJobInfoService();

	MenuService getMenuService();

	OrgService getOrgService();

	RoleService getRoleService();

	UserService getUserService();
}
