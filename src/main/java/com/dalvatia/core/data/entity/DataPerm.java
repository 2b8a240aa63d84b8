/*
 * Data permission record that exposes only its oper string.
 */
package com.dalvatia.core.data.entity;

public interface DataPerm {

	String getOper();
}
