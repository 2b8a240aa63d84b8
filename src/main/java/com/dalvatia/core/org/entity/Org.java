/*
 * Organisation entry that exposes only its code.
 */
package com.dalvatia.core.org.entity;

public interface Org {

	String getCode();
}
