/*
 * JPA entity for data permission rows in t_dalvatia_data_perm, implementing DataPerm. Every column
 * is a string: busskey, userId, roleCode, dataType and oper, plus a UUID id generated on insert.
 */
package com.dalvatia.sec.data.entity;

import com.dalvatia.core.data.entity.DataPerm;
import com.dalvatia.sec.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "t_dalvatia_data_perm")
public class DataPermEntity extends BaseEntity<String> implements DataPerm {

	private static final long serialVersionUID = 3356197020741852604L;
	private String id;
	private String busskey;
	/**
	 * userId and roleCode are separate nullable columns; nothing here requires exactly one of
	 * them.
	 */
	private String userId;
	private String roleCode;
	private String dataType;
	private String oper;

	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}

	public String getBusskey() {
		return busskey;
	}

	public String getUserId() {
		return userId;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public String getDataType() {
		return dataType;
	}

	public String getOper() {
		return oper;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBusskey(String busskey) {
		this.busskey = busskey;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}
}
