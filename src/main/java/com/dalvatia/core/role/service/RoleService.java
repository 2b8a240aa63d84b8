/*
 * Role operations: find by id, code, org, user, or code combined with org ids, org codes, parent
 * or sub org code; list a role's menus; save; delete by ids. Unlike the other services in this
 * code, delete returns nothing.
 */
package com.dalvatia.core.role.service;

import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.role.entity.Role;

import java.util.Collection;
import java.util.List;

public interface RoleService {

	void delete(String... ids);

	List<Role> findByCode(String code);

	List<Role> findByCodeAndOrgCodeIn(String code, Collection<String> orgCodes);

	List<Role> findByCodeAndOrgIdIn(String code, Collection<String> orgIds);

	List<Role> findByCodeAndPOrgCode(String code, String orgCode);

	List<Role> findByCodeAndSubOrgCode(String code, String orgCode);

	Role findById(String id);

	List<Role> findByOrgCode(String orgCode);

	List<Role> findByOrgid(String orgid);

	List<Menu> findMenus(String roleId);

	Role save(Role role);

	List<Role> findByUserid(String userid);
}
