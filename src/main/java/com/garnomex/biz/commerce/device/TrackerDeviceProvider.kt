/*
 * Answers the tracker's five device queries by delegating to DeviceInfo2 and BcyAppLog after a
 * PatchProxy.proxy check in each method; any of them may return null.
 */
package com.garnomex.biz.commerce.device

import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.android.a.b.a.a_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TrackerDeviceProvider: a_2() {
    override fun a(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4569)
        if (result.isSupported) {
            return result.result as String?
        }
        // Gives the eth0 or wlan0 MAC, which is an empty string when the interface has no address
        // bytes.
        return DeviceInfo2.getMacAddress()
    }

    override fun b(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4572)
        if (result.isSupported) {
            return result.result as String?
        }
        return DeviceInfo2.getAndroidId()
    }

    override fun c(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4570)
        if (result.isSupported) {
            return result.result as String?
        }
        // Returns the same BcyAppLog.getDid value as HeaderProvider.b.
        return BcyAppLog.getDid()
    }

    override fun d(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4568)
        if (result.isSupported) {
            return result.result as String?
        }
        return DeviceInfo2.getOpenUdid()
    }

    override fun e(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4571)
        if (result.isSupported) {
            return result.result as String?
        }
        // Null unless a mobile or wifi network is connected.
        return DeviceInfo2.getIpAddress()
    }

    companion object {
        /**
         * One redirect value shared by all instances.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
