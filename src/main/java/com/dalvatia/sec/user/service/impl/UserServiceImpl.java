/*
 * Implements user lookups, saving, deletion and role assignment on top of UserDao, using native
 * SQL on the role-user link table for role work. init must run first: it pulls the DAOs from the
 * inherited bean map and asserts that they exist, and every other method dereferences dao. Role
 * queries join users to the link table and copy the UserEntity results into a List of User.
 */
package com.dalvatia.sec.user.service.impl;

import com.dalvatia.core.user.entity.User;
import com.dalvatia.core.user.service.UserService;
import com.dalvatia.core.utils.Assert;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.menu.dao.MenuDao;
import com.dalvatia.sec.role.dao.RoleDao;
import com.dalvatia.sec.user.dao.UserDao;
import com.dalvatia.sec.user.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

public class UserServiceImpl extends BaseSecurityService implements UserService {
	private UserDao dao;
	private RoleDao roleDao;
	private MenuDao menuDao;

	@Override
	public User findByUname(String uname) {
		return dao.findByUname(uname);
	}
	
	
	public User save(User u) {
		// The DAO only persists UserEntity, so any other User implementation fails this assertion
		// before save is reached.
		Assert.isInstanceOf(UserEntity.class, u,"传入的用户对象不是UserEntity");
		return dao.save((UserEntity)u);
	}
	
	
	@Override
	public User findById(String id) {
		return dao.findById(id);
	}

	public String delete(String... ids) {
		// Passes all the ids to the DAO in one call and always returns null.
		dao.delete(ids);
		return null;
	}
	
	/**
	 * 给用户赋予角色
	 * @param userid
	 * @param rids
	 */
	@Transactional
	public void saveUserRoles(String userid,String[] rids){
		// One params map serves both statements: userid stays fixed while rid is overwritten on
		// each pass of the loop.
		Map<String,Object> params=new HashMap<>();
		params.put("userid", userid);
		
		StringBuilder sqlBuilder=new StringBuilder();
		sqlBuilder.append("delete from T_DALVATIA_ROLE_USER where userid=:userid");
		// Clears every existing role of the user first, so the method replaces roles rather than
		// adding them: rids {"r1","r2"} yields one delete and two inserts, and an empty array
		// leaves the user with no roles.
		dao.nativeUpdate(sqlBuilder.toString(), params);
		
		// Resets the builder so the insert text is not appended to the delete text.
		sqlBuilder.setLength(0);
		sqlBuilder.append("insert into T_DALVATIA_ROLE_USER(userid,rid)values(:userid,:rid) ");
		
		for(String rid:rids){
			params.put("rid", rid);
			dao.nativeUpdate(sqlBuilder.toString(), params);
		}
	}
	
	@Transactional
	public void deleteUserRoles(String userid,String[] rids){
		Map<String,Object> params=new HashMap<>();
		params.put("userid", userid);
		
		StringBuilder sqlBuilder=new StringBuilder();
		sqlBuilder.append("delete from T_DALVATIA_ROLE_USER where userid=:userid and rid=:rid");
		
		// Only the listed user-role pairs are removed; roles not named in rids stay assigned.
		for(String rid:rids){
			params.put("rid", rid);
			dao.nativeUpdate(sqlBuilder.toString(), params);
		}
	}


	@Override
	public void init() {
		// Looks up the DAOs by bean name; a missing name gives null, which the assertions below
		// reject, and a bean of the wrong type fails the cast.
		this.dao=(UserDao) this.getBeans().get("userDao");
		this.roleDao=(RoleDao) this.getBeans().get("roleDao");
		this.menuDao=(MenuDao) this.getBeans().get("menuDao");
		
		Assert.notNull(dao);
		Assert.notNull(roleDao);
		Assert.notNull(menuDao);
	}

	public List<User> findByOrg(String orgId) {
		return dao.findByOrg(orgId);
	}

	public List<User> findByOrgAndRoleCode(String orgId,
			List<String> roleCodes) {
		Map<String,Object> params=new HashMap<>();
		params.put("orgid", orgId);
		// The list is bound under roleid and matched against ru.rid, so its entries must be the
		// role ids stored in the link table.
		params.put("roleid", roleCodes);
		StringBuilder sqlBuilder=new StringBuilder();
		sqlBuilder.append("select u.* from T_DALVATIA_USER u join T_DALVATIA_ROLE_USER ru on u.id=ru.userid where ru.rid in :roleid and u.org=:orgid");
		List<UserEntity> mes = dao.nativeQuery(sqlBuilder.toString(), UserEntity.class, params);
		// A List<UserEntity> is not a List<User>, so the entries are copied into a new list sized
		// to the result.
		List<User> ms = new ArrayList<>(mes.size());
		for(User me:mes){
			ms.add(me);
		}
		return ms;
	}
	
	public List<User> findByRole(String roleId){
		Map<String,Object> params=new HashMap<>();
		params.put("roleId", roleId);
		StringBuilder sqlBuilder=new StringBuilder();
		sqlBuilder.append("select u.* from T_DALVATIA_USER u join T_DALVATIA_ROLE_USER ru on u.id=ru.userid where ru.rid=:roleId");
		List<UserEntity> mes = dao.nativeQuery(sqlBuilder.toString(), UserEntity.class, params);
		List<User> ms = new ArrayList<>(mes.size());
		for(User me:mes){
			ms.add(me);
		}
		return ms;
	}
	
}
