/*
 * Callback type through which a CoreMgr is handed to an implementing object.
 */
package com.dalvatia.core.support.aware;

import com.dalvatia.core.support.CoreMgr;

public interface CoreMgrAware {

	void setCoreMgr(CoreMgr coreMgr);
}
