/*
 * JPA entity for user rows in t_dalvatia_user, implementing User with uname, password, org and a
 * valid flag. The @Id getter makes the mapping property-based, and the id is a UUID string
 * generated on insert.
 */
package com.dalvatia.sec.user.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.core.user.entity.User;
import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.sec.utils.BooleanSerializer;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_user")
public class UserEntity extends BaseEntity<String> implements User {

	private static final long serialVersionUID = -6338526914471528842L;
	private String id;
	private String uname;
	/**
	 * Kept in whatever form the caller sets; this class neither encodes nor checks it.
	 */
	private String password;
	/**
	 * A plain string column, not a relation to the org entity.
	 */
	private String org;
	@JsonSerialize(using = BooleanSerializer.class)
	private Boolean valid;

	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}

	public String getUname() {
		return uname;
	}

	public String getPassword() {
		return password;
	}

	public String getOrg() {
		return org;
	}

	/**
	 * yes_no stores valid as Y or N.
	 */
	@Type(type = "yes_no")
	public Boolean getValid() {
		return valid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
