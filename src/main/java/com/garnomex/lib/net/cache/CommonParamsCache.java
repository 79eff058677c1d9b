/*
 * Returns the device ID through two cache layers before any platform call. getDeviceIdHook is
 * annotated to stand in for TelephonyManager.getDeviceId and answers from AuditFrequencyControl's
 * cache when that is allowed. Otherwise queryDeviceId runs the call through a helios wrapper and,
 * when the wrapper supplies no value, falls back to getDeviceId. getDeviceId reads the
 * "upc_cache_deviceid" store and calls the real TelephonyManager only when that entry is empty.
 */
package com.garnomex.lib.net.cache;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class CommonParamsCache {

    public static String getDeviceId(com.bytedance.knot.base.a_2 context) {
        // When c.a() returns non-null, the method returns "" without touching either store or the
        // platform.
        if (com.bytedance.upc.cache.b.c.a() != null) {
            return "";
        }

        String deviceId = com.bytedance.upc.cache.b.c.b("upc_cache_deviceid", "");
        if (TextUtils.isEmpty(deviceId)) {
            com.bytedance.upc.common.d.d.d("cache deviceId is null, call origin");
            deviceId = ((TelephonyManager) context.b).getDeviceId();
            // Empty or null IDs are not stored, so the next call asks the platform again.
            if (!TextUtils.isEmpty(deviceId)) {
                com.bytedance.upc.cache.b.c.a("upc_cache_deviceid", deviceId);
                com.bytedance.upc.cache.c.g.a("DEVICE_ID", deviceId);
            }
        }
        return deviceId;
    }

    private CommonParamsCache() {
    }


    @g(a = "getDeviceId")
    @i(a = "android.telephony.TelephonyManager")
    static String getDeviceIdHook(TelephonyManager thizObj) {
        String val = AuditFrequencyControl.INSTANCE.getCachedValue("getDeviceId");
        if (val != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return val;
        }
        String result = queryDeviceId(thizObj);
        AuditFrequencyControl.INSTANCE.putCachedValue("getDeviceId", result == null ? "" : result);
        return result;
    }

    private static String queryDeviceId(TelephonyManager manager) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(101600, "android/telephony/TelephonyManager", "getDeviceId", manager, new Object[0],
                "java.lang.String", new com.bytedance.helios.statichook.a.b(false, "()Ljava/lang/String;"));
        if (result.a()) return (String) result.b();
        return getDeviceId(com.bytedance.knot.base.a_2.a(manager, null, "com/garnomex/lib/net/cache/CommonParamsCache$_lancet",
                "com_garnomex_lib_net_cache_CommonParamsCache$_lancet_android_telephony_TelephonyManager_getDeviceId", ""));
    }
}
