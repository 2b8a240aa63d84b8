/*
 * Mutable result with a success flag, a message and a map of named values that setAttr fills.
 */
package com.dalvatia.core.base.ctl;

import java.util.HashMap;
import java.util.Map;

public class WebJsonResult {

	private boolean success;
	private String message;
	/**
	 * Created empty and never replaced, so getAttr never returns null, and setAttr with a repeated
	 * key overwrites the earlier value.
	 */
	private Map<String, Object> attr = new HashMap<String, Object>();

	public Map<String, Object> getAttr() {
		return attr;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setAttr(String key, Object value) {
		attr.put(key, value);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
