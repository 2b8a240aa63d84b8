/*
 * Runs JPA queries for any entity class over one EntityManager, which must be set before the first
 * call. The Specification finders wrap that EntityManager in a new SimpleJpaRepository for the
 * given class on every call, so one instance serves every entity. The native SQL methods create a
 * query, bind named parameters through SecRepositoryImpl.bind and return its result list.
 */
package com.dalvatia.sec.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;

public class QueryServiceImpl implements QueryService {

	private EntityManager entityManager;

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	private <T> SimpleJpaRepository<T, Serializable> repository(Class<T> clazz) {
		return new SimpleJpaRepository<T, Serializable>(clazz, entityManager);
	}

	@Override
	public <T> Page<T> findAll(Specification<T> spec, Pageable pageable, Class<T> clazz) {
		return repository(clazz).findAll(spec, pageable);
	}

	@Override
	public <T> List<T> findAll(Specification<T> spec, Class<T> clazz) {
		return repository(clazz).findAll(spec);
	}

	@Override
	public <T> List<T> findAll(Specification<T> spec, Sort sort, Class<T> clazz) {
		return repository(clazz).findAll(spec, sort);
	}

	/**
	 * Rows map to clazz, which must be an entity class for a native query, hence the unchecked
	 * list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> nativeQuery(String sql, Class<T> clazz, Map<String, Object> params) {
		return SecRepositoryImpl.bind(createNativeQuery(sql, clazz), params).getResultList();
	}

	@Override
	public <T> List<?> nativeQuery(String sql, Map<String, Object> params) {
		return SecRepositoryImpl.bind(createNativeQuery(sql), params).getResultList();
	}

	@Override
	public Query createNativeQuery(String sql) {
		return entityManager.createNativeQuery(sql);
	}

	@Override
	public Query createNativeQuery(String sql, Class<?> clazz) {
		return entityManager.createNativeQuery(sql, clazz);
	}

	@Override
	public Query createNativeQuery(String sql, String resultSetMapping) {
		return entityManager.createNativeQuery(sql, resultSetMapping);
	}
}
