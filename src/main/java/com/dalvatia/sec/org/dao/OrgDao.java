/*
 * Spring Data repository for organisation entities keyed by a String id, with derived finders by
 * code, code pattern and parent id, plus two JPQL queries restricted to valid rows ('Y').
 */
package com.dalvatia.sec.org.dao;

import com.dalvatia.core.org.entity.Org;
import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.org.entity.OrgEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface OrgDao extends SecRepository<OrgEntity, String> {

	@SuppressWarnings("rawtypes")
	List<Org> findByCode(String code);

	/**
	 * Matches valid orgs whose code occurs somewhere inside the given code, excluding the exact
	 * code. For example, "0102" matches an org coded "01".
	 */
	@SuppressWarnings("rawtypes")
	@Query("SELECT t FROM OrgEntity t  WHERE INSTR(?1,t.code)>0 and code<>?1 and t.valid='Y'")
	List<Org> findBySubCode(String code);
	
	@SuppressWarnings("rawtypes")
	List<Org> findByCodeLike(String code);

	@SuppressWarnings("rawtypes")
	List<Org> findByPid(String pid);

	Page<Org> findByPid(String pid, Pageable pageable);
	
	/**
	 * Returns only valid children of the parent, ordered by sortno ascending.
	 */
	@Query("SELECT m FROM OrgEntity m  WHERE m.pid =?1 and m.valid='Y' order by sortno asc")
	List<Org> findValidOrgsByPid(String pid);
}
