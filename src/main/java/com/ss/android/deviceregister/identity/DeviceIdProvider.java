/*
 * Intercepts reads of the device id, IMEI, secure settings and network interfaces, and answers
 * them from caches or gates before the platform is reached. The device id and IMEI pass through
 * two cache layers. The proxy method first checks the audit frequency control cache. On a miss it
 * runs a static-hook pre-invoke, and only if that hook does not intercept does it fall to the
 * store-backed getter, which finally calls the real TelephonyManager method. Settings.Secure
 * caching covers only android_id, and interface enumeration is gated on privacy acceptance and the
 * app mode.
 */
package com.ss.android.deviceregister.identity;

import android.content.ContentResolver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;
import com.bytedance.knot.base.InvocationContext;
import com.bytedance.upc.cache.ApiRecordCache;
import com.bytedance.upc.cache.store.UpcCacheStore;
import com.bytedance.upc.common.log.ErrorReporter;

import java.net.SocketException;
import java.util.Enumeration;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * Lancet proxies for device identifier reads (Settings.Secure, TelephonyManager,
 * NetworkInterface), with caching and Helios static hooks in front of the real calls.
 */
public class DeviceIdProvider {

    // ─────────────────────────────────────────────────────────────────────────────
    // TelephonyManager: getDeviceId, backed by the UPC cache
    // ─────────────────────────────────────────────────────────────────────────────
    public static String getCachedDeviceId(InvocationContext knotContext) {
        // A non-null block reason short-circuits to an empty string without reading the cache or
        // the device, so nothing is stored or recorded in that state.
        if (UpcCacheStore.getBlockReason() != null) {
            return "";
        }
        String deviceId = UpcCacheStore.getString("upc_cache_deviceid", "");
        if (TextUtils.isEmpty(deviceId)) {
            ErrorReporter.debug("cache deviceId is null, call origin");
            TelephonyManager tm = (TelephonyManager) knotContext.targetObject;
            deviceId = tm.getDeviceId();
            // Only non-empty ids are cached and recorded, so a null or empty device result is
            // returned as-is and the next call asks the device again.
            if (!TextUtils.isEmpty(deviceId)) {
                UpcCacheStore.putString("upc_cache_deviceid", deviceId);
                ApiRecordCache.record("DEVICE_ID", deviceId);
            }
        }
        return deviceId;
    }

    // ── TelephonyManager: getImei ──────────────────────────────────────────────
    public static String getCachedImei(InvocationContext knotContext, int slotIndex) {
        // Same rules as getCachedDeviceId, under a per-slot key; slot 0 keeps the "upc_cache_imei" key.
        if (UpcCacheStore.getBlockReason() != null) {
            return "";
        }
        // For example slot 2 reads and writes "upc_cache_imei_2", so each SIM slot is cached
        // independently.
        String key = slotIndex == 0 ? "upc_cache_imei" : "upc_cache_imei_" + slotIndex;
        String imei = UpcCacheStore.getString(key, "");
        if (TextUtils.isEmpty(imei)) {
            ErrorReporter.debug("cache imei is null, call origin");
            TelephonyManager tm = (TelephonyManager) knotContext.targetObject;
            imei = tm.getImei(slotIndex);
            if (!TextUtils.isEmpty(imei)) {
                UpcCacheStore.putString(key, imei);
                ApiRecordCache.record("IMEI", imei);
            }
        }
        return imei;
    }

    private DeviceIdProvider() {
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // Settings.Secure.getString
    // ─────────────────────────────────────────────────────────────────────────────

    /**
     * Caches ANDROID_ID reads when the audit frequency control allows it;
     * other keys go straight through.
     */
    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String getSecureSetting(ContentResolver resolver, String name) {
        String cachedValue = AuditFrequencyControl.getCachedValue(name);
        // Caching applies only when the name is exactly "android_id" and the channel check passes;
        // otherwise every call reads the setting fresh.
        if ("android_id".equals(name) && AuditFrequencyControl.isAllowedForChannel()) {
            if (cachedValue != null) {
                return cachedValue;
            }
            String value = FallbackReader.getSecureString(resolver, name);

            // Empty values are not cached, so an empty android_id is re-read on each call instead
            // of being pinned.
            if (!TextUtils.isEmpty(value)) {
                AuditFrequencyControl.putCachedValue("android_id", value == null ? "" : value);
            }
            return value;
        } else {
            return FallbackReader.getSecureString(resolver, name);
        }

    }

    // ─────────────────────────────────────────────────────────────────────────────
    // TelephonyManager: getDeviceId
    // ─────────────────────────────────────────────────────────────────────────────

    /**
     * Returns the cached device id when allowed, otherwise reads it and
     * refreshes the cache.
     */
    @Proxy("getDeviceId")
    @TargetClass("android.telephony.TelephonyManager")
    static String readDeviceId(TelephonyManager self) {
        // The key is the method name, kept separate from the store-level key that
        // getCachedDeviceId uses.
        String cachedValue = AuditFrequencyControl.getCachedValue("getDeviceId");

        // When the channel is not allowed, a cached value is ignored and the id is fetched again,
        // though the fresh result still overwrites the cache below.
        if (cachedValue != null && AuditFrequencyControl.isAllowedForChannel()) {
            return cachedValue;
        }
        String value = fetchDeviceId(self);
        // Null is stored as an empty string, so after a null read a later allowed call returns ""
        // rather than null.
        AuditFrequencyControl.putCachedValue("getDeviceId", value == null ? "" : value);
        return value;
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // TelephonyManager: getImei
    // ─────────────────────────────────────────────────────────────────────────────

    /** Returns the cached imei when allowed, otherwise reads it and refreshes the cache. */
    @Proxy("getImei")
    @TargetClass("android.telephony.TelephonyManager")
    static String readImei(TelephonyManager self, int slotIndex) {
        // Same caching as readDeviceId, under a per-slot "getImei" key.
        String cachedValue = AuditFrequencyControl.getCachedValue("getImei" + slotIndex);
        // With slot 1 the key is "getImei1", so each slot has its own cache entry.
        if (cachedValue != null && AuditFrequencyControl.isAllowedForChannel()) {
            return cachedValue;
        }
        String value = fetchImei(self, slotIndex);
        AuditFrequencyControl.putCachedValue("getImei" + slotIndex, value == null ? "" : value);
        return value;
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // NetworkInterface.getNetworkInterfaces
    // ─────────────────────────────────────────────────────────────────────────────

    /** Enumerates network interfaces only once privacy is accepted and the app mode is not 2. */
    @Proxy("getNetworkInterfaces")
    @TargetClass("java.net.NetworkInterface")
    static Enumeration readNetworkInterfaces() throws SocketException {
        // Both checks must pass, and the app mode is read from the user service on every call.
        if (PrivacyPermissionGate.isPrivacyAccepted() && CMC.getService(IUserService.class).getAppMode() != 2) {
            return FallbackReader.getNetworkInterfaces();
        }else {
            // Callers receive null, not an empty enumeration, when privacy is not accepted or the
            // mode is 2.
            return null;
        }

    }

    // ═════════════════════════════════════════════════════════════════════════════
    // Helios StaticHook: TelephonyManager.getDeviceId
    // ═════════════════════════════════════════════════════════════════════════════
    private static String fetchDeviceId(TelephonyManager self) {
        // The pre-invoke hook is given the receiver, an empty argument array and the method
        // descriptor, and may replace the call entirely.
        HookResult hookResult = new HookBuilder()
                .preInvoke(101600, "android/telephony/TelephonyManager", "getDeviceId", self, new Object[0], "java.lang.String", new HookExtraInfo(false, "()Ljava/lang/String;"));
        // An intercepted call returns the hook's value, skipping both the store cache and the
        // device read.
        if (hookResult.isIntercepted()) {
            return (String) hookResult.getReturnValue();
        }
        // Otherwise the receiver is wrapped in an invocation context so getCachedDeviceId can cast
        // it back and call the real method.
        return getCachedDeviceId(InvocationContext.create(self, null,
                "com/ss/android/deviceregister/utils/HardwareUtils$_lancet",
                "com_ss_android_deviceregister_utils_HardwareUtils$_lancet_android_telephony_TelephonyManager_getDeviceId",
                ""));
    }

    // ═════════════════════════════════════════════════════════════════════════════
    // Helios StaticHook: TelephonyManager.getImei
    // ═════════════════════════════════════════════════════════════════════════════
    private static String fetchImei(TelephonyManager self, int slotId) {
        // The slot index is boxed into the argument array so the hook sees the same argument the
        // real getImei would receive.
        HookResult hookResult = new HookBuilder()
                .preInvoke(101601, "android/telephony/TelephonyManager", "getImei", self, new Object[]{Integer.valueOf(slotId)}, "java.lang.String", new HookExtraInfo(false, "(I)Ljava/lang/String;"));
        if (hookResult.isIntercepted()) {
            return (String) hookResult.getReturnValue();
        }
        return getCachedImei(InvocationContext.create(self, null,
                "com/ss/android/deviceregister/utils/HardwareUtils$_lancet",
                "com_ss_android_deviceregister_utils_HardwareUtils$_lancet_android_telephony_TelephonyManager_getImei",
                ""), slotId);
    }
}
