/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.dalvatia.core.exception;

public class BizException extends RuntimeException {

	private static final long serialVersionUID = -3371839473513325434L;

	public BizException(String message) {
		super(message);
	}
}
