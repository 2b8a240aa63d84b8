/*
 * Service type that declares no members.
 */
package com.dalvatia.core.log;

public interface BizLogRecorderService {
}
