/*
 * Serves TelephonyManager.getDeviceId through layered caches. getDeviceIdInternal carries Lancet's
 * @Proxy for that platform call. It first returns a value held by AuditFrequencyControl when one
 * exists and the channel check allows it. Otherwise fetchDeviceId lets the Helios static hook
 * supply the result, and only when the hook declines does getDeviceId3 run. getDeviceId3 returns
 * an empty string while a CacheStore restriction is set, then tries the persisted value, and calls
 * the real method only when that value is empty, saving and recording any non-empty result.
 */
package com.bytedance.android.standard.tools.device;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;
import com.bytedance.helios.statichook.api.HookBuilder;
import com.bytedance.helios.statichook.api.HookExtraInfo;
import com.bytedance.helios.statichook.api.HookResult;
import com.bytedance.knot.base.CallContext;
import com.bytedance.upc.cache.record.CacheRecorder;
import com.garnomex.biz.audit.frequency.CacheStore;
import com.bytedance.upc.common.log.UpcLog;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class DeviceIdUtils {
    /**
     * callContext.target must be a TelephonyManager, because the fallback casts it.
     */
    public static String getDeviceId3(CallContext callContext) {
        // Any restriction object blocks the lookup, even when a cached value exists.
        if (CacheStore.getRestriction() != null) {
            return "";
        }
        String b = CacheStore.getString("upc_cache_deviceid", "");
        if (TextUtils.isEmpty(b)) {
            UpcLog.d("cache deviceId is null, call origin");
            b = ((TelephonyManager) callContext.target).getDeviceId();
            // Empty results are not stored, so a later call queries the device again.
            if (!TextUtils.isEmpty(b)) {
                CacheStore.putString("upc_cache_deviceid", b);
                CacheRecorder.record("DEVICE_ID", b);
            }
        }
        return b;
    }

    private DeviceIdUtils() {
    }

    @Proxy("getDeviceId")
    @TargetClass("android.telephony.TelephonyManager")
    static String getDeviceIdInternal(TelephonyManager manager) {
        String cachedValue = AuditFrequencyControl.getCachedValue("getDeviceId");
        if (cachedValue != null && AuditFrequencyControl.isAllowedForChannel()) {
            return cachedValue;
        }
        String id = fetchDeviceId(manager);
        // A null id is stored as an empty string, which later calls get back from the cache as ""
        // rather than null.
        AuditFrequencyControl.putCachedValue("getDeviceId", id == null ? "" : id);
        return id;
    }

    // Lets the static hook intercept the call before falling back to the cached lookup.
    private static String fetchDeviceId(TelephonyManager manager) {
        HookResult hookResult = new HookBuilder()
                .intercept(101600, "android/telephony/TelephonyManager", "getDeviceId", manager, new Object[0],
                        "java.lang.String", new HookExtraInfo(false, "()Ljava/lang/String;"));
        // An intercepted result, possibly null, is returned as is and skips the persisted cache.
        if (hookResult.isIntercepted()) {
            return (String) hookResult.getReturnValue();
        }
        // manager is wrapped as the target that getDeviceId3 casts and calls.
        return getDeviceId3(
                CallContext.create(manager, null, "com/bytedance/android/standard/tools/device/DeviceUtils$_lancet",
                        "com_bytedance_android_standard_tools_device_DeviceUtils$_lancet_android_telephony_TelephonyManager_getDeviceId", ""));
    }
}
