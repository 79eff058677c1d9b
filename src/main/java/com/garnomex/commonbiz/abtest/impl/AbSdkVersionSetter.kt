/*
 * Implements o by forwarding the received version string straight to AppLog.setAbSDKVersion.
 */
package com.garnomex.commonbiz.abtest.impl

import com.bytedance.dataplatform.o
import com.ss.android.common.applog.AppLog

class AbSdkVersionSetter : o {
    override fun a(ver: String?) {
        AppLog.setAbSDKVersion(ver)
    }
}
