/*
 * JPA entity for organisation rows in t_dalvatia_org, implementing Org with code, pid, sortno and
 * a valid flag. Columns are mapped from the getters, and the id is a UUID string generated on
 * insert.
 */
package com.dalvatia.sec.org.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.core.org.entity.Org;
import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.sec.utils.BooleanSerializer;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_org")
public class OrgEntity extends BaseEntity<String> implements Org {

	private static final long serialVersionUID = 4120388163826390951L;
	private String id;
	private String code;
	private String pid;
	/**
	 * Primitive int, so it defaults to 0 and can never be null.
	 */
	private int sortno;
	@JsonSerialize(using = BooleanSerializer.class)
	private Boolean valid;

	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getPid() {
		return pid;
	}

	public int getSortno() {
		return sortno;
	}

	/**
	 * yes_no keeps valid in a Y or N column, while JSON output goes through BooleanSerializer.
	 */
	@Type(type = "yes_no")
	public Boolean getValid() {
		return valid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSortno(int sortno) {
		this.sortno = sortno;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
