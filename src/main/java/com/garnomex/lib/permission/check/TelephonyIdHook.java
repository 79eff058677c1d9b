/*
 * Returns a TelephonyManager's device id or subscriber id, answering from AuditFrequencyControl's
 * cache when a value is cached and isAllowedForChannel() is true. On a miss the value is fetched
 * fresh and written back to that cache, with null stored as an empty string, so a later hit
 * returns "" rather than null. A fetch first tries a call through statichook.a.c; if its result's
 * a() is true, b() is used, otherwise the device id goes through getCachedDeviceId and the
 * subscriber id comes straight from the manager.
 */
package com.garnomex.lib.permission.check;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;

public class TelephonyIdHook {

    private TelephonyIdHook() {
    }

    @me.ele.lancet.base.a.i(a = "android.telephony.TelephonyManager")
    @me.ele.lancet.base.a.g(a = "getDeviceId")
    static String hookGetDeviceId(TelephonyManager tm) {
        String cachedValue = AuditFrequencyControl.INSTANCE.getCachedValue("getDeviceId");
        // Both checks must pass; with no cached value or a failing channel check the code falls
        // through to a fresh fetch.
        if (cachedValue != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return cachedValue;
        }
        String callOriginDeviceId = callOriginDeviceId(tm);
        AuditFrequencyControl.INSTANCE.putCachedValue("getDeviceId", callOriginDeviceId == null ? "" : callOriginDeviceId);
        return callOriginDeviceId;
    }


    private static String callOriginDeviceId(TelephonyManager tm) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c().a(101600, "android/telephony/TelephonyManager", "getDeviceId", tm, new Object[0], "java.lang.String", new com.bytedance.helios.statichook.a.b(false, "()Ljava/lang/String;"));
        if (result.a()) {
            return (String) result.b();
        }
        // Wraps tm in a knot context so getCachedDeviceId can reach the manager through its b
        // field.
        return getCachedDeviceId(com.bytedance.knot.base.a_2.a(tm, null, "com/garnomex/lib/permission/checker/PhoneStateTester$_lancet", "com_garnomex_lib_permission_checker_PhoneStateTester$_lancet_android_telephony_TelephonyManager_getDeviceId", ""));
    }


    @me.ele.lancet.base.a.i(a = "android.telephony.TelephonyManager")
    @me.ele.lancet.base.a.g(a = "getSubscriberId")
    static String hookGetSubscriberId(TelephonyManager tm) {
        String cachedValue = AuditFrequencyControl.INSTANCE.getCachedValue("getSubscriberId");
        if (cachedValue != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return cachedValue;
        }
        String callGetSubscriberId = callGetSubscriberId(tm);
        AuditFrequencyControl.INSTANCE.putCachedValue("getSubscriberId", callGetSubscriberId == null ? "" : callGetSubscriberId);
        return callGetSubscriberId;
    }

    private static String callGetSubscriberId(TelephonyManager tm) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c().a(101900, "android/telephony/TelephonyManager", "getSubscriberId", tm, new Object[0], "java.lang.String", new com.bytedance.helios.statichook.a.b(false, "()Ljava/lang/String;"));
        if (result.a()) {
            return (String) result.b();
        }
        return tm.getSubscriberId();
    }

    /**
     * Returns "" at once when upc.cache.b.c.a() is non-null; otherwise it prefers the stored
     * "upc_cache_deviceid" value and only queries the manager when that is empty, saving a
     * non-empty result to both caches. The result can be null if the manager returns null.
     */
    public static String getCachedDeviceId(com.bytedance.knot.base.a_2 knotContext) {
        if (com.bytedance.upc.cache.b.c.a() != null) {
            return "";
        }
        String deviceId = com.bytedance.upc.cache.b.c.b("upc_cache_deviceid", "");
        if (TextUtils.isEmpty(deviceId)) {
            com.bytedance.upc.common.d.d.d("cache deviceId is null, call origin");
            deviceId = ((TelephonyManager) knotContext.b).getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                com.bytedance.upc.cache.b.c.a("upc_cache_deviceid", deviceId);
                com.bytedance.upc.cache.c.g.a("DEVICE_ID", deviceId);
            }
        }
        return deviceId;
    }
}
