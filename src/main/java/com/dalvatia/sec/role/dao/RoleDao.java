/*
 * Spring Data repository for roles keyed by string id; the unannotated finders get their queries
 * from their method names, while the annotated JPQL ones also keep only rows whose valid column is
 * 'Y'.
 */
package com.dalvatia.sec.role.dao;

import com.dalvatia.core.role.entity.Role;
import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.role.entity.RoleEntity;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RoleDao extends SecRepository<RoleEntity,String> {

	public List<Role> findByCode(String code);
	
	/**
	 * 根据编码和组织机构(orgid list)查询角色
	 */
	public List<Role> findByCodeAndOrgidIn(String code,Collection<String> orgid);
	
	public Role findById(String id);

	/**
	 * Each given id is matched through an IN clause.
	 */
	public List<Role> findByIdIn(String... ids);
	
	/**
	 * 查询机构下的有效角色
	 */
	@Query("SELECT m FROM RoleEntity m  WHERE m.orgid =?1 and m.valid='Y'")
	public List<Role> findValidByOrgid(String orgid);

	@Query("SELECT m FROM RoleEntity m  WHERE m.code =?1 and m.orgid =?2 and m.valid='Y'")
	public List<Role> findValidByCodeAndOrgid(String code, String orgid);
	
}
