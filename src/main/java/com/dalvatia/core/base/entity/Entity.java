/*
 * Base for serializable entities whose equality and hash code follow getId once it is non-null,
 * and object identity before that.
 */
package com.dalvatia.core.base.entity;

import java.io.Serializable;

public abstract class Entity<ID extends Serializable> implements Serializable {

	private static final long serialVersionUID = 2871361426493457375L;

	public abstract ID getId();

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Entity) || getId() == null) {
			return false;
		}
		return getId().equals(((Entity<?>) obj).getId());
	}

	@Override
	public int hashCode() {
		// The hash of an instance changes when its id is first set.
		return getId() == null ? super.hashCode() : getId().hashCode();
	}
}
