/*
 * User entry with id, uname, password, org and a Boolean valid flag.
 */
package com.dalvatia.core.user.entity;

public interface User {

	String getId();

	String getUname();

	String getPassword();

	String getOrg();

	Boolean getValid();
}
