/*
 * JPA entity for one row of t_dalvatia_sys_param: a key/value system parameter with a validity
 * flag, a type and a description. The annotations sit on the getters, so JPA maps it through
 * property access.
 */
package com.dalvatia.sec.common;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.sec.utils.BooleanSerializer;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_sys_param")
public class SystemParamEntity extends BaseEntity<String> {

	private static final long serialVersionUID = -5486007282182900974L;

	protected String id;

	protected String key;

	protected String value;

	/**
	 * Written to JSON through BooleanSerializer, independently of how the column stores it.
	 */
	@JsonSerialize(using = BooleanSerializer.class)
	protected Boolean valid;

	/* 该系统参数的类型 */
	protected String clazz;

	/* 参数描述 */
	protected String disp;

	public String getClazz() {
		return clazz;
	}

	public String getDisp() {
		return disp;
	}

	/**
	 * On insert, Hibernate's uuid strategy fills a 32-character hex string id, so a new parameter
	 * is saved with id left null.
	 */
	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	/**
	 * yes_no stores true as 'Y' and false as 'N' in a character column.
	 */
	@Type(type = "yes_no")
	public Boolean getValid() {
		return valid;
	}

	public String getValue() {
		return value;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public void setDisp(String disp) {
		this.disp = disp;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
