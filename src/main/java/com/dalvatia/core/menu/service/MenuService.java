/*
 * Menu and function operations: lookup by id, ids, code or parent, lists of valid menus and
 * functions per org, role or user, saving and deleting, and the links that tie menus and functions
 * to orgs, roles and users.
 */
package com.dalvatia.core.menu.service;

import com.dalvatia.core.base.vo.NodeVo;
import com.dalvatia.core.menu.entity.Function;
import com.dalvatia.core.menu.entity.Menu;

import java.util.Collection;
import java.util.List;

import net.sf.json.JSONArray;

public interface MenuService {

	String delete(String... ids);

	/**
	 * Each map method takes one holder id, then any number of menu or function ids; a call with
	 * none passes an empty array.
	 */
	void deleteOrgFunctionMap(String orgId, String... funcId);

	void deleteOrgMenuMap(String orgId, String... menuIds);

	void deleteRoleFunctionMap(String roleId, String... funcId);

	void deleteRoleMenuMap(String roleId, String... menuId);

	void deleteUserMenuMap(String userId, String... menuId);

	List<Menu> findAccordionMenus();

	List<Menu> findAuthedMenuByPid(String pid);

	Function findFunction(String id);

	List<Function> findFunctionByIds(String... id);

	Menu findMenu(String id);

	List<Menu> findMenuByIds(String... id);

	List<Function> findValidFunctionByOrgId(String orgId);

	List<Function> findValidFunctionByRoleId(String roleId);

	List<Function> findValidFunctionByUserId(String userId);

	List<Menu> findValidMenuByOrgId(String orgId);

	List<Menu> findValidMenuByPid(String pid);

	List<Menu> findValidMenuByRoleId(String roleId);

	List<Menu> findValidMenuByUserId(String userid);

	/**
	 * Takes ready collections of menus and functions plus a cascade flag rather than a holder id;
	 * the findValidMenuBy and findValidFunctionBy methods return lists of the matching types.
	 */
	List<NodeVo> getCheckedMenusByPid(String pid, Collection<Menu> authedMenus, Collection<Function> authedFuncs, boolean cascade);

	/**
	 * Returns a json-lib JSONArray rather than a typed list.
	 */
	JSONArray getFunctionByMenu(String mid, Collection<Function> authedFuncs);

	Menu save(Menu menu);

	Function saveFunction(Function f);

	void saveOrgFunctionMap(String orgid, String... funcIds);

	void saveOrgMenuMap(String orgId, String... menuIds);

	void saveRoleFunctionMap(String roleid, String... funcIds);

	void saveRoleMenuMap(String roleid, String... menuIds);

	void saveUserFunctionMap(String userid, String... funcIds);

	void saveUserMenuMap(String userid, String... menuIds);

	Menu findMenuByCode(String code);
}
