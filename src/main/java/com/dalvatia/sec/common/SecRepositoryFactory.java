/*
 * Repository factory that makes Spring Data JPA build every repository it creates on
 * SecRepositoryImpl instead of the default SimpleJpaRepository.
 */
package com.dalvatia.sec.common;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.repository.core.RepositoryMetadata;

public class SecRepositoryFactory extends JpaRepositoryFactory {

	public SecRepositoryFactory(EntityManager entityManager) {
		super(entityManager);
	}

	@Override
	protected Class<?> getRepositoryBaseClass(RepositoryMetadata metadata) {
		return SecRepositoryImpl.class;
	}
}
