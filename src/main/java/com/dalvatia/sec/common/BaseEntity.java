/*
 * Abstract JPA base entity for this module, adding only a serial version id to the core Entity
 * type.
 */
package com.dalvatia.sec.common;

import com.dalvatia.core.base.entity.Entity;

import java.io.Serializable;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public abstract class BaseEntity<ID extends Serializable> extends Entity<ID> {
	private static final long serialVersionUID = -621459978272415856L;
}
