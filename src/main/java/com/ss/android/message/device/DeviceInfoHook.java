/*
 * Replaces device-identifier and running-service queries with gated, cached versions. The
 * android_id setting and the telephony device ID are kept in AuditFrequencyControl's cache, so
 * repeated reads are served without a new system call when the channel check allows it. A
 * device-ID miss first goes through the static hook framework, then falls back to
 * getCachedDeviceId, which reads MemoryCache and only then the real TelephonyManager.
 * Running-service queries return an empty list when privacy has not been accepted or the app mode
 * is 2.
 */
package com.ss.android.message.device;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.helios.statichook.api.HookBuilder;
import com.bytedance.helios.statichook.api.HookExtraInfo;
import com.bytedance.helios.statichook.api.HookResult;
import com.bytedance.knot.base.InvocationContext;
import com.bytedance.upc.cache.memory.MemoryCache;
import com.bytedance.upc.cache.params.ParamsCache;
import com.bytedance.upc.common.log.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class DeviceInfoHook {

    /**
     * The proxy's target object must be a TelephonyManager, or the cast on the fallback path
     * fails.
     */
    public static String getCachedDeviceId(InvocationContext proxy){
        String cacheDeviceId = "";
        // Whenever an override is set, the empty string is returned and neither the cache nor the
        // system is read.
        if (MemoryCache.getOverride() != null) {
            return cacheDeviceId;
        }
        // 读取内存缓存
        cacheDeviceId = MemoryCache.get("upc_cache_deviceid", "");
        // 读取内存缓存失败
        if (TextUtils.isEmpty(cacheDeviceId)) {
            ErrorReporter.report("cache deviceId is null, call origin");
            cacheDeviceId = ((TelephonyManager) proxy.targetObject).getDeviceId();
            if (!TextUtils.isEmpty(cacheDeviceId)) {
                // 缓存
                MemoryCache.put("upc_cache_deviceid", cacheDeviceId);
                // Only non-empty IDs are stored, so an empty system result leads to the real call
                // again on the next lookup.
                ParamsCache.put("DEVICE_ID", cacheDeviceId);
            }
        }

        return cacheDeviceId;
    }

    @g(a = "getString")
    @i(a = "android.provider.Settings$Secure")
    static String getSecureSetting(ContentResolver resolver, String name) {
        String key = name;
        String cachedValue = AuditFrequencyControl.getCachedValue(key);
        // The cached value is used only for android_id and only when the channel check passes;
        // every other key goes straight to SettingsSecureProxy without caching.
        if ("android_id".equals(key) && AuditFrequencyControl.isAllowedForChannel()) {
            if (cachedValue != null) {
                return cachedValue;
            }
            String value = SettingsSecureProxy.getString(resolver, key);
            if (!TextUtils.isEmpty(value)) {
                String contextData = value == null ? "" : value;
                AuditFrequencyControl.putCachedValue("android_id", contextData);
            }
            return value;
        }
        return SettingsSecureProxy.getString(resolver, key);
    }

    private DeviceInfoHook() {
    }

    @g(a = "getDeviceId")
    @i(a = "android.telephony.TelephonyManager")
    static String getDeviceIdChecked(TelephonyManager tm) {
        String cachedValue = AuditFrequencyControl.getCachedValue("getDeviceId");
        // A null result from proxy is cached as "", so a later allowed call returns "" instead of
        // null; when the channel check fails, the cache is bypassed and overwritten with a fresh
        // value.
        if (cachedValue != null && AuditFrequencyControl.isAllowedForChannel()) {
            return cachedValue;
        }
        String str = proxy(tm);
        AuditFrequencyControl.putCachedValue("getDeviceId", str == null ? "" : str);
        return str;
    }

    @g(a = "getRunningServices")
    @i(a = "android.app.ActivityManager")
    static List getRunningServicesChecked(ActivityManager am, int maxNum) throws SecurityException {
        // Because of short-circuit evaluation, the user service is looked up only after privacy
        // has been accepted.
        if (!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2) {
            return new ArrayList();
        }
        return proxy(am, maxNum);
    }

    private static String proxy(TelephonyManager tm){

        // The static hook may supply the result in place of the real call
        HookResult hookResult = new HookBuilder().intercept(101600,
                "android/telephony/TelephonyManager",
                "getDeviceId",
                tm,
                new Object[0],
                "java.lang.String",
                new HookExtraInfo(false, "()Ljava/lang/String;"));

        // An intercepted result is returned as is, and neither cache layer is read or written.
        if (hookResult.isIntercepted()){
            return (String)hookResult.getResult();
        }

        // Not intercepted, so the lookup continues through the memory cache with tm as the target
        // object.
        return getCachedDeviceId(InvocationContext.create(tm,null,
                "com/ss/android/message/util/ToolUtils$_lancet",
                "com_ss_android_message_util_ToolUtils$_lancet_android_telephony_TelephonyManager_getDeviceId",
                ""));
    }

    private static List proxy(ActivityManager am,int maxNum) throws SecurityException {

        HookResult hookResult = new HookBuilder().intercept(101302,
                "android/app/ActivityManager",
                "getRunningServices",
                am,
                new Object[]{maxNum},
                "java.util.List",
                new HookExtraInfo(false, "(I)Ljava/util/List;"));

        if (hookResult.isIntercepted()){
            return (List)hookResult.getResult();
        }

        // Not intercepted, so the real system call runs, and any SecurityException it throws
        // reaches the caller.
        return am.getRunningServices(maxNum);
    }
}
