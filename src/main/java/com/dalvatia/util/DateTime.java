/*
 * Holds the pattern for dates with 24-hour time to the second.
 */
package com.dalvatia.util;

public abstract class DateTime {

	public static final String DATE_FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
}
