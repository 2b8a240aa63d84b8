/*
 * Role lookup and maintenance built on repositories fetched from a bean map in init, which must
 * run before any other method because the queries go through the dao field. Simple lookups
 * delegate to derived or JPQL repository methods. Org-based lookups build JPA Criteria
 * specifications whose EXISTS subquery ties a role's orgid to a valid org picked by code: exact,
 * from a list, or by prefix. Sub-org lookups first resolve org codes through the core org service,
 * and user lookups run native SQL over the role-user join table.
 */
package com.dalvatia.sec.role.service.impl;

import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.core.org.entity.Org;
import com.dalvatia.core.role.entity.Role;
import com.dalvatia.core.role.service.RoleService;
import com.dalvatia.core.utils.Assert;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.org.dao.OrgDao;
import com.dalvatia.sec.org.entity.OrgEntity;
import com.dalvatia.sec.role.dao.RoleDao;
import com.dalvatia.sec.role.entity.RoleEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;
import javax.transaction.Transactional;

import org.springframework.data.jpa.domain.Specification;

public class RoleServiceImpl extends BaseSecurityService implements RoleService{

	
	private RoleDao dao;
	private OrgDao orgDao;

	@Transactional
	public void delete(String... ids) {
		dao.delete(ids);
	}
	public List<Role> findByCode(String code) {
		return dao.findByCode(code);
	}

	public List<Role> findByCodeAndOrgCodeIn(final String code, final Collection<String> orgCodes) {
		// A null or empty orgCodes returns an empty list without querying, so the IN predicate
		// below always has at least one value.
		if(null != orgCodes && orgCodes.size() != 0){
			Specification<RoleEntity> spec = new Specification<RoleEntity>() {
				
				@Override
				public Predicate toPredicate(Root<RoleEntity> root, CriteriaQuery<?> query,
						CriteriaBuilder cb) {
					List<Predicate> list = new ArrayList<Predicate>();
					list.add(cb.equal(root.get("code").as(String.class), code));
					list.add(cb.equal(root.get("valid").as(Boolean.class), true));
					
					Subquery<OrgEntity> subquery = query.subquery(OrgEntity.class);
					Root<OrgEntity> orgRoot = subquery.from(OrgEntity.class);
					subquery.select(orgRoot);
					List<Predicate> subQueryPredicates = new ArrayList<Predicate>();
					subQueryPredicates.add(cb.equal(root.get("orgid").as(String.class), orgRoot.get("id").as(String.class)));
					subQueryPredicates.add(cb.equal(orgRoot.get("valid").as(Boolean.class), true));
					
					// Example: orgCodes ["01", "02"] yields org.code IN ('01','02'), and the
					// EXISTS keeps a role whose orgid is the id of either valid org.
					CriteriaBuilder.In<String> codeIn = cb.in(orgRoot.get("code").as(String.class));
					for (String oc : orgCodes) {
						codeIn.value(oc);
					}
					subQueryPredicates.add(codeIn);
					subquery.where(subQueryPredicates.toArray(new Predicate[0]));
					
					list.add(cb.exists(subquery));
					return cb.and(list.toArray(new Predicate[0]));
				}
			};
			// findAll(spec) runs one query; the loop widens each RoleEntity to Role because a
			// List<RoleEntity> is not a List<Role>.
			List<RoleEntity> roleEntities = dao.findAll(spec);
			List<Role> roles = new ArrayList<Role>();
			for (RoleEntity r : roleEntities) {
				roles.add(r);
			}
			return roles;
		}else{
			return new ArrayList<Role>(0);
		}
	}

	public List<Role> findByCodeAndOrgIdIn(String code, Collection<String> orgIds) {
		return dao.findByCodeAndOrgidIn(code, orgIds);
	}

	public List<Role> findByCodeAndPOrgCode(final String code, final String orgCode) {
		Specification<RoleEntity> spec = new Specification<RoleEntity>() {
			
			@Override
			public Predicate toPredicate(Root<RoleEntity> root, CriteriaQuery<?> query,
					CriteriaBuilder cb) {
				List<Predicate> list = new ArrayList<Predicate>();
				// Here only the org's valid flag is checked, not the role's.
				list.add(cb.equal(root.get("code").as(String.class), code));
				
				Subquery<OrgEntity> subquery = query.subquery(OrgEntity.class);
				Root<OrgEntity> orgRoot = subquery.from(OrgEntity.class);
				subquery.select(orgRoot);
				List<Predicate> subQueryPredicates = new ArrayList<Predicate>();
				subQueryPredicates.add(cb.equal(root.get("orgid").as(String.class), orgRoot.get("id").as(String.class)));
				subQueryPredicates.add(cb.equal(orgRoot.get("valid").as(Boolean.class), true));
				
				// In LIKE, '_' matches exactly one character and '%' any run, so orgCode "01"
				// matches org codes "011" or "0102" but not "01" itself; only orgs whose code
				// extends the given code qualify.
				subQueryPredicates.add(cb.like(orgRoot.get("code").as(String.class), orgCode + "_%"));
				subquery.where(subQueryPredicates.toArray(new Predicate[0]));
				
				list.add(cb.exists(subquery));
				return cb.and(list.toArray(new Predicate[0]));
			}
		};
		List<RoleEntity> roleEntities = dao.findAll(spec);
		List<Role> roles = new ArrayList<Role>();
		for (RoleEntity r : roleEntities) {
			roles.add(r);
		}
		return roles;
	}

	public List<Role> findByCodeAndSubOrgCode(String code, String orgCode) {
		// Resolves the orgs under orgCode and reuses the code-list lookup; when none are found,
		// that lookup returns an empty list.
		List<Org> orgs = coreMgr.getOrgService().findBySubCode(orgCode);
		List<String> codes = new ArrayList<String>();
		for (Org o : orgs) {
			codes.add(o.getCode());
		}
		return findByCodeAndOrgCodeIn(code, codes);
	}
	
	public Role findById(String id) {
		return dao.findById(id);
	}
	public List<Role> findByOrgCode(final String orgCode) {
		Specification<RoleEntity> spec = new Specification<RoleEntity>() {
			
			@Override
			public Predicate toPredicate(Root<RoleEntity> root, CriteriaQuery<?> query,
					CriteriaBuilder cb) {
				// No filter on role code or role validity; a role matches when its org is valid
				// and has exactly this code.
				List<Predicate> list = new ArrayList<Predicate>();
				
				Subquery<OrgEntity> subquery = query.subquery(OrgEntity.class);
				Root<OrgEntity> orgRoot = subquery.from(OrgEntity.class);
				subquery.select(orgRoot);
				List<Predicate> subQueryPredicates = new ArrayList<Predicate>();
				subQueryPredicates.add(cb.equal(root.get("orgid").as(String.class), orgRoot.get("id").as(String.class)));
				subQueryPredicates.add(cb.equal(orgRoot.get("valid").as(Boolean.class), true));
				
				subQueryPredicates.add(cb.equal(orgRoot.get("code").as(String.class), orgCode));
				subquery.where(subQueryPredicates.toArray(new Predicate[0]));
				
				list.add(cb.exists(subquery));
				return cb.and(list.toArray(new Predicate[0]));
			}
		};
		List<RoleEntity> roleEntities = dao.findAll(spec);
		List<Role> roles = new ArrayList<Role>();
		for (RoleEntity r : roleEntities) {
			roles.add(r);
		}
		return roles;
	}
	
	public List<Role> findByOrgid(String orgid) {
		return dao.findValidByOrgid(orgid);
	}

	/**
	 * Transactional so the lazy menus collection can still be loaded from the open session before
	 * the method returns.
	 */
	@Transactional
	public List<Menu> findMenus(String roleId) {
		List<Menu> menus = dao.findOne(roleId).getMenus();
		// touch the lazy collection so it gets initialized
		if(menus.size()>0){
			menus.get(0);
		}
		return dao.findOne(roleId).getMenus();
	}

	@Override
	public void init() {
		// Both repositories are looked up by bean name, and the asserts check that each was found
		// before any query needs it.
		this.dao = (RoleDao) this.getBeans().get("roleDao");
		this.orgDao = (OrgDao) this.getBeans().get("orgDao");
		Assert.notNull(this.dao);
		Assert.notNull(this.orgDao);
	}
	@Transactional
	public Role save(Role role) {
		// Only RoleEntity instances can be saved, since the role is cast to that class before the
		// repository call; the saved entity is returned.
		Assert.isInstanceOf(RoleEntity.class, role);
		return this.dao.save((RoleEntity)role);
	}
	@Override
	public List<Role> findByUserid(String userid) {
		StringBuilder sqlBuilder = new StringBuilder();
		// Native SQL: roles with VALID='Y' that have a row linking them to the user in the join
		// table, ordered by sortno ascending.
		sqlBuilder.append("SELECT R.* FROM T_DALVATIA_ROLE R WHERE R.VALID='Y' ");
		sqlBuilder.append("AND EXISTS(SELECT 1 FROM T_DALVATIA_ROLE_USER ru WHERE ru.userid=:userid AND ru.rid=r.id) order by sortno asc");
		Map<String, Object> params = new HashMap<String,Object>();
		// The user id is bound as the named parameter :userid rather than concatenated into the
		// SQL.
		params.put("userid", userid);
		List<RoleEntity> roles = dao.nativeQuery(sqlBuilder.toString(), RoleEntity.class, params);
		List<Role> rs = new ArrayList<Role>(roles.size());
		for (RoleEntity r : roles) {
			rs.add(r);
		}
		return rs;
	}

}
