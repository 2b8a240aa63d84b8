/*
 * Role entry that exposes its id and code.
 */
package com.dalvatia.core.role.entity;

public interface Role {

	String getId();

	String getCode();
}
