/*
 * Spring StringUtils plus toLimitLength, where null or short strings come back unchanged and
 * longer ones are cut to length.
 */
package com.dalvatia.util;

public abstract class StringUtils extends org.springframework.util.StringUtils {

	public static String toLimitLength(String str, int length) {
		if (str == null || str.length() <= length) {
			return str;
		}
		return str.substring(0, length);
	}
}
