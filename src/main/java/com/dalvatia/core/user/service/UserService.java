/*
 * User operations: lookup by uname, id, org, role, or org plus role codes; save; delete by ids;
 * and adding or removing a user's role links by role id arrays.
 */
package com.dalvatia.core.user.service;

import com.dalvatia.core.user.entity.User;

import java.util.List;

public interface UserService {

	User findByUname(String uname);

	User save(User u);

	User findById(String id);

	String delete(String... ids);

	void saveUserRoles(String userid, String[] rids);

	void deleteUserRoles(String userid, String[] rids);

	List<User> findByOrg(String orgId);

	List<User> findByOrgAndRoleCode(String orgId, List<String> roleCodes);

	List<User> findByRole(String roleId);
}
