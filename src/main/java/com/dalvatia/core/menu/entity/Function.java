/*
 * Function entry tied to a menu, exposing that menu and its code.
 */
package com.dalvatia.core.menu.entity;

public interface Function {

	Menu getMenu();

	String getCode();
}
