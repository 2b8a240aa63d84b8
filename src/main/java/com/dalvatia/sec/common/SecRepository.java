/*
 * Base repository contract for this module. On top of JPA and Specification support, it adds
 * native SQL reads and updates with named parameters, and deletion of many entities by an id
 * array.
 */
package com.dalvatia.sec.common;

import com.dalvatia.core.base.entity.Entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface SecRepository<T extends Entity<ID>, ID extends Serializable> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

	List<T> nativeQuery(String sql, Class<T> clazz, Map<String, Object> params);

	List<?> nativeQuery(String sql, Map<String, Object> params);

	/**
	 * Returns the affected row count; parameter map keys match :name placeholders in the SQL.
	 */
	int nativeUpdate(String sql, Map<String, Object> params);

	void delete(ID[] ids);

}
