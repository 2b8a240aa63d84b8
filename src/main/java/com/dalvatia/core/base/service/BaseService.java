/*
 * Abstract service base holding a map of named beans set from outside, with an init step each
 * subclass supplies.
 */
package com.dalvatia.core.base.service;

import java.util.Map;

public abstract class BaseService {

	private Map<String, Object> beans;

	public Map<String, Object> getBeans() {
		return beans;
	}

	public void setBeans(Map<String, Object> beans) {
		this.beans = beans;
	}

	public abstract void init();
}
