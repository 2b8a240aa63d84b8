/*
 * Contract for generic JPA reads over any entity class. It covers Specification lookups with
 * optional paging or sorting, and native SQL with named parameters mapped to a class or returned
 * as raw rows. It also creates native Query objects for callers that bind and run them themselves.
 */
package com.dalvatia.sec.common;

import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

public interface QueryService {

	<T> Page<T> findAll(Specification<T> spec, Pageable pageable, Class<T> clazz);

	<T> List<T> findAll(Specification<T> spec, Class<T> clazz);

	<T> List<T> findAll(Specification<T> spec, Sort sort, Class<T> clazz);

	<T> List<T> nativeQuery(String sql, Class<T> clazz, Map<String, Object> params);
	
	<T> List<?> nativeQuery(String sql, Map<String, Object> params);
	
	Query createNativeQuery(String sql);
	
	Query createNativeQuery(String sql, Class<?> clazz);
	
	Query createNativeQuery(String sql, String resultSetMapping);
}
