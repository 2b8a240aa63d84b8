/*
 * Organisation operations: lookups by id, code, code pattern, sub code or parent, save and delete;
 * findByPid takes and returns untyped objects.
 */
package com.dalvatia.core.org.service;

import com.dalvatia.core.org.entity.Org;

import java.util.List;

public interface OrgService {

	String delete(String... ids);

	List<Org> findByCode(String code);

	List<Org> findByCodeLike(String code);

	Object findByPid(String pid, Object pageable);

	Org findOne(String id);

	List<Org> findValidOrgsByPid(String pid);

	Org save(Org org);

	List<Org> findBySubCode(String orgCode);
}
