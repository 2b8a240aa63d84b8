/*
 * Tree node value object carrying an id, text, parent id, state string, checked flag, string
 * attributes and child nodes, so a whole tree nests under one root.
 */
package com.dalvatia.core.base.vo;

import java.util.List;
import java.util.Map;

public class NodeVo {

	private String id;
	private String text;
	/**
	 * Holds the parent's id as a string; nothing here keeps it in step with the children lists.
	 */
	private String parent;
	private String state;
	private boolean checked;
	private Map<String, String> attributes;
	/**
	 * Null until set, so readers must allow for a node that has no list at all.
	 */
	private List<NodeVo> children;

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public List<NodeVo> getChildren() {
		return children;
	}

	public String getId() {
		return id;
	}

	public String getParent() {
		return parent;
	}

	public String getState() {
		return state;
	}

	public String getText() {
		return text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setChildren(List<NodeVo> children) {
		this.children = children;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setText(String text) {
		this.text = text;
	}
}
