/*
 * Menu entry with id, code, name, parent id, URL and a Boolean leaf flag.
 */
package com.dalvatia.core.menu.entity;

public interface Menu {

	String getId();

	String getCode();

	String getName();

	String getPid();

	String getUrl();

	Boolean getLeaf();
}
