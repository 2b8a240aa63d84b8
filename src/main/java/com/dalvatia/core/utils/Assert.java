/*
 * Spring's Assert under this package name, adding nothing of its own.
 */
package com.dalvatia.core.utils;

public abstract class Assert extends org.springframework.util.Assert {
}
