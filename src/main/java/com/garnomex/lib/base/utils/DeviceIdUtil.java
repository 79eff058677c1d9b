/*
 * Resolves the telephony device id in layers. getDeviceIdCached returns the value held by
 * AuditFrequencyControl when there is one and the channel check allows it. Otherwise fetchDeviceId
 * offers the call to a static hook first and, when the hook does not handle it, falls back to
 * getDeviceId4. getDeviceId4 asks the TelephonyManager only when a keyed lookup comes back empty.
 * Each fetched result is written back to AuditFrequencyControl, so later calls can skip the chain.
 */
package com.garnomex.lib.base.utils;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;

public class DeviceIdUtil {
    public static String getDeviceId4(com.bytedance.knot.base.a_2 invocation) {
        // When this call returns anything non-null, the method returns an empty string and never
        // touches the TelephonyManager.
        if (com.bytedance.upc.cache.b.c.a() != null) {
            return "";
        }
        String deviceId = com.bytedance.upc.cache.b.c.b("upc_cache_deviceid", "");
        // Only an empty lookup result leads to the direct call. The manager comes from the
        // invocation's b field, so callers must build the invocation around a TelephonyManager, as
        // fetchDeviceId does.
        if (TextUtils.isEmpty(deviceId)) {
            com.bytedance.upc.common.d.d.d("cache deviceId is null, call origin");
            deviceId = ((TelephonyManager) invocation.b).getDeviceId();
            // An empty or null id is not handed to the two keyed calls below, so the next call
            // asks the manager again.
            if (!TextUtils.isEmpty(deviceId)) {
                com.bytedance.upc.cache.b.c.a("upc_cache_deviceid", deviceId);
                com.bytedance.upc.cache.c.g.a("DEVICE_ID", deviceId);
            }
        }
        return deviceId;
    }

    private DeviceIdUtil() {
    }

    @me.ele.lancet.base.a.g(a = "getDeviceId")
    @me.ele.lancet.base.a.i(a = "android.telephony.TelephonyManager")
    static String getDeviceIdCached(TelephonyManager thisObject) {
        String cached = AuditFrequencyControl.INSTANCE.getCachedValue("getDeviceId");
        if (cached != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return cached;
        }
        String result = fetchDeviceId(thisObject);
        // A null id is stored as an empty string. On the next call the cached value is therefore
        // non-null and, if the channel check passes, "" is returned instead of null.
        AuditFrequencyControl.INSTANCE.putCachedValue("getDeviceId", result == null ? "" : result);
        return result;
    }

    // Goes through the privacy hook first and falls back to the cached lookup.
    private static String fetchDeviceId(TelephonyManager thisObject) {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(101600, "android/telephony/TelephonyManager", "getDeviceId", thisObject, new Object[0], "java.lang.String", new com.bytedance.helios.statichook.a.b(false, "()Ljava/lang/String;"));
        if (hookResult.a()) {
            return (String) hookResult.b();
        }
        return DeviceIdUtil.getDeviceId4(com.bytedance.knot.base.a_2.a(thisObject, null, "com/garnomex/lib/base/utils/DeviceUtil$_lancet", "com_garnomex_lib_base_utils_DeviceUtil$_lancet_android_telephony_TelephonyManager_getDeviceId", ""));
    }
}
