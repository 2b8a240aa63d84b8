/*
 * JPA entity for code entries in t_dalvatia_code, implementing Code with code, pcode, pid, remark,
 * sortno and a valid flag. Mapping goes through the getters, and the id is a UUID string generated
 * on insert.
 */
package com.dalvatia.sec.code.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.core.code.entity.Code;
import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.sec.utils.BooleanSerializer;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_code")
public class CodeEntity extends BaseEntity<String> implements Code {

	private static final long serialVersionUID = -2270154377301583447L;
	private String id;
	private String code;
	private String pcode;
	private String pid;
	private String remark;
	/**
	 * Primitive, so an unset sortno is stored as 0.
	 */
	private int sortno;
	/**
	 * Jackson writes valid through BooleanSerializer instead of its default boolean form.
	 */
	@JsonSerialize(using = BooleanSerializer.class)
	private Boolean valid;

	/**
	 * Hibernate's uuid strategy makes the id a 32-character hex string.
	 */
	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getPcode() {
		return pcode;
	}

	public String getPid() {
		return pid;
	}

	public String getRemark() {
		return remark;
	}

	public int getSortno() {
		return sortno;
	}

	/**
	 * yes_no stores true and false as Y and N, and null stays NULL.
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

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSortno(int sortno) {
		this.sortno = sortno;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
