/*
 * JPA entity for menu rows in t_dalvatia_menu, implementing Menu. Besides the interface's id,
 * code, name, pid, url and leaf, it holds sortno and a valid flag, all mapped through getters,
 * with a UUID id generated on insert.
 */
package com.dalvatia.sec.menu.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.dalvatia.core.menu.entity.Menu;
import com.dalvatia.sec.common.BaseEntity;
import com.dalvatia.sec.utils.BooleanSerializer;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dalvatia_menu")
public class MenuEntity extends BaseEntity<String> implements Menu {

	private static final long serialVersionUID = 7461230934212675110L;
	private String id;
	private String code;
	private String name;
	private String pid;
	private String url;
	/**
	 * leaf and valid both go to JSON through BooleanSerializer.
	 */
	@JsonSerialize(using = BooleanSerializer.class)
	private Boolean leaf;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int sortno;
	@JsonSerialize(using = BooleanSerializer.class)
	private Boolean valid;

	/**
	 * A new field needs both a getter and a setter, since property access maps columns from them.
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

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Boxed, so a null leaf maps to NULL; yes_no stores true as Y and false as N.
	 */
	@Type(type = "yes_no")
	public Boolean getLeaf() {
		return leaf;
	}

	public int getSortno() {
		return sortno;
	}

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

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLeaf(Boolean leaf) {
		this.leaf = leaf;
	}

	public void setSortno(int sortno) {
		this.sortno = sortno;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
