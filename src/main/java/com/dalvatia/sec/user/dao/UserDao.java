/*
 * Repository for UserEntity rows keyed by a String id, whose finders return the core User type
 * rather than the entity.
 */
package com.dalvatia.sec.user.dao;

import com.dalvatia.core.user.entity.User;
import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.user.entity.UserEntity;

import java.util.List;

public interface UserDao extends SecRepository<UserEntity, String> {
	User findByUname(String uname);
	
	User findById(String id);
	
	List<User> findByOrg(String orgId);
}
