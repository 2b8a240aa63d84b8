/*
 * JPA entity for rows in t_dalvatia_wf_activity, with string columns wfid, currAct, dir and act
 * and a generated UUID id. Unlike the other entities here, it implements no core interface.
 */
package com.dalvatia.sec.wf.entity;

import com.dalvatia.sec.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "t_dalvatia_wf_activity")
public class ActivityEntity extends BaseEntity<String> {

	private static final long serialVersionUID = -1842470637318064530L;
	private String id;
	private String wfid;
	private String currAct;
	private String dir;
	private String act;

	/**
	 * Property access from this getter maps each getter and setter pair to a column, and the uuid
	 * strategy gives a 32-hex-digit id.
	 */
	@Id
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@GeneratedValue(generator = "systemUUID")
	public String getId() {
		return id;
	}

	public String getWfid() {
		return wfid;
	}

	public String getCurrAct() {
		return currAct;
	}

	public String getDir() {
		return dir;
	}

	public String getAct() {
		return act;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setWfid(String wfid) {
		this.wfid = wfid;
	}

	public void setCurrAct(String currAct) {
		this.currAct = currAct;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
