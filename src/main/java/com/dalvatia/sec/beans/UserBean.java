/*
 * Holds a user's id, uname, org and valid flag without the password that the User type exposes;
 * valid is boxed, so it can be null.
 */
package com.dalvatia.sec.beans;

public class UserBean {

	private String id;
	private String uname;
	private String org;
	private Boolean valid;

	public String getId() {
		return id;
	}

	public String getOrg() {
		return org;
	}

	public String getUname() {
		return uname;
	}

	public Boolean getValid() {
		return valid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
