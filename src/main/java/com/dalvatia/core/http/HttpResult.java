/*
 * Mutable result with a success flag, a code string, a message and a map of named data values
 * filled by add.
 */
package com.dalvatia.core.http;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {

	private boolean success;
	private String code;
	private String message;
	/**
	 * Starts empty and is never replaced, so getData never returns null and add overwrites a
	 * repeated key.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public void add(String key, Object value) {
		data.put(key, value);
	}

	public String getCode() {
		return code;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
