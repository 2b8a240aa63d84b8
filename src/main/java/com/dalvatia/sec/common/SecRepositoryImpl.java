/*
 * Base implementation behind each repository that SecRepositoryFactory creates. It adds native SQL
 * reads, native updates and a delete of several ids to SimpleJpaRepository. The native methods
 * share bind, which QueryServiceImpl also calls, and they run on the EntityManager passed to the
 * constructor.
 */
package com.dalvatia.sec.common;

import com.dalvatia.core.base.entity.Entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

public class SecRepositoryImpl<T extends Entity<ID>, ID extends Serializable> extends SimpleJpaRepository<T, ID> implements SecRepository<T, ID> {

	private final EntityManager entityManager;

	public SecRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.entityManager = entityManager;
	}

	// binds the named parameters; a Collection value is bound as a list
	static Query bind(Query query, Map<String, Object> params) {
		// A null map binds nothing rather than failing.
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// setParameter throws IllegalArgumentException for a key that the SQL does not
				// name.
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		return query;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> nativeQuery(String sql, Class<T> clazz, Map<String, Object> params) {
		return bind(entityManager.createNativeQuery(sql, clazz), params).getResultList();
	}

	@Override
	public List<?> nativeQuery(String sql, Map<String, Object> params) {
		return bind(entityManager.createNativeQuery(sql), params).getResultList();
	}

	/**
	 * executeUpdate needs an active transaction; this joins or starts one, and the method returns
	 * the count of changed rows.
	 */
	@Transactional
	@Override
	public int nativeUpdate(String sql, Map<String, Object> params) {
		return bind(entityManager.createNativeQuery(sql), params).executeUpdate();
	}

	/**
	 * One transaction covers all ids, so a runtime failure rolls back the earlier deletes; an
	 * empty array deletes nothing.
	 */
	@Transactional
	@Override
	public void delete(ID[] ids) {
		for (ID id : ids) {
			delete(id);
		}
	}
}
