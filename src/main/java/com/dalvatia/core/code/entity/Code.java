/*
 * Marker type for code entries; it declares no members.
 */
package com.dalvatia.core.code.entity;

public interface Code {
}
