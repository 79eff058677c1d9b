/*
 * Holds a shared mutable map of common request parameters, which NetUtil fills in place, and a
 * device id that is resolved once and then cached.
 */
package com.garnomex.lib.net.cache

import android.content.Context
import android.telephony.TelephonyManager
import com.bytedance.bdinstall.compat.Level
import com.ss.android.common.applog.NetUtil

object CommonParams {

    val commonParams = mutableMapOf<String, String>()
    private var deviceId: String? = null

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    fun fillCommonParams() {
        NetUtil.putCommonParamsWithLevel(commonParams, true, Level.L0)
    }

    /**
     * Queries the hook only while the field is null. A null result is stored as "", so later calls
     * do not query again unless setDeviceId(null) clears it.
     */
    fun resolveDeviceId(context: Context): String {
        if (deviceId == null) {
            val deviceId = CommonParamsCache.getDeviceIdHook(
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            )
            this.deviceId = deviceId ?: ""
        }
        return deviceId ?: ""
    }
}
