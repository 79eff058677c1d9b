/*
 * Guards reads of device identifiers, clipboard, network and running-service data, returning a
 * cached value, a fixed empty result, or the value from a_2.e(). The identifier lookups share the
 * AuditFrequencyControl cache, keyed by a method name plus an optional slot index, and read from
 * it only while isAllowedForChannel() is true. The clipboard, network and service lookups check
 * PrivacyPermissionGate instead and return empty results until privacy is accepted. The network
 * and service lookups also return empty results whenever the user service reports app mode 2.
 */
package com.garnomex.app;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

/**
 * 缓存或拦截设备标识、剪贴板及网络信息的系统调用
 */
class SystemInfoHooks {

    public SystemInfoHooks() {
    }

    /**
     * Only the android_id name is cached, and only while the channel is allowed. Any other name,
     * or android_id when the channel is not allowed, goes straight to a_2.e() without reading or
     * writing the cache. A null or empty result is never stored, so the next call fetches again.
     */
    @g(a = "getString")
    @i(a = "android.provider.Settings$Secure")
    public static String getSecureSetting(ContentResolver cr, String name) {
        String key = name;
        String value = AuditFrequencyControl.INSTANCE.getCachedValue(key);
        if ("android_id".equals(key) && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            if (value != null) {
                return value;
            } else {
                value = (String) me.ele.lancet.base.a_2.e();
                if(!TextUtils.isEmpty(value)){
                    AuditFrequencyControl.INSTANCE.putCachedValue(key, (value == null ? "" : value));
                }
                return value;
            }
        }
        return (String) me.ele.lancet.base.a_2.e();
    }

    /**
     * A cached value is returned only if it is non-null and the channel is allowed. Otherwise the
     * fresh value is cached, with null stored as "". After a null result, the next allowed call
     * therefore returns "" rather than null.
     */
    @g(a = "getDeviceId")
    @i(a = "android.telephony.TelephonyManager")
    public String getDeviceIdentifier() {
        String key = "getDeviceId";
        String value = AuditFrequencyControl.INSTANCE.getCachedValue(key);
        if (value != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return value;
        } else {
            value = (String) me.ele.lancet.base.a_2.e();
            AuditFrequencyControl.INSTANCE.putCachedValue(key, (value == null ? "" : value));
            return value;
        }
    }

    /**
     * The key includes the slot, e.g. slot 1 uses getDeviceId_1, so each slot keeps an entry
     * separate from the slotless getDeviceId key.
     */
    @g(a = "getDeviceId")
    @i(a = "android.telephony.TelephonyManager")
    public String getDeviceIdentifierForSlot(int slotIndex) {
        String key = "getDeviceId_" + slotIndex;
        String value = AuditFrequencyControl.INSTANCE.getCachedValue(key);
        if (value != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return value;
        } else {
            value = (String) me.ele.lancet.base.a_2.e();
            AuditFrequencyControl.INSTANCE.putCachedValue(key, (value == null ? "" : value));
            return value;
        }
    }

    /**
     * Same cache-or-fetch rule, with one entry per slot under keys such as getImei_0.
     */
    @g(a = "getImei")
    @i(a = "android.telephony.TelephonyManager")
    public String getImeiForSlot(int slotIndex) {
        String key = "getImei_" + slotIndex;
        String value = AuditFrequencyControl.INSTANCE.getCachedValue(key);
        if (value != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return value;
        } else {
            value = (String) me.ele.lancet.base.a_2.e();
            AuditFrequencyControl.INSTANCE.putCachedValue(key, (value == null ? "" : value));
            return value;
        }
    }

    /**
     * Same cache-or-fetch rule under the single getSubscriberId key.
     */
    @g(a = "getSubscriberId")
    @i(a = "android.telephony.TelephonyManager")
    public String getSubscriberIdentifier() {
        String key = "getSubscriberId";
        String value = AuditFrequencyControl.INSTANCE.getCachedValue(key);
        if (value != null && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return value;
        } else {
            value = (String) me.ele.lancet.base.a_2.e();
            AuditFrequencyControl.INSTANCE.putCachedValue(key, (value == null ? "" : value));
            return value;
        }
    }

    @g(a = "getPrimaryClip")
    @i(a = "android.content.ClipboardManager")
    public ClipData getPrimaryClipData() {

        // Gives an empty plain-text clip rather than null when privacy is not yet accepted or the
        // clipboard_auto_read_switch_off flag is set, so callers still receive a ClipData object.
        if (!PrivacyPermissionGate.isPrivacyAccepted() || KV.defaultKV().getBool("clipboard_auto_read_switch_off")) {

            return ClipData.newPlainText("", "");
        }

        // 读取剪贴板数据
        return (ClipData) me.ele.lancet.base.a_2.e();

    }

    @g(a = "getExtraInfo")
    @i(a = "android.net.NetworkInfo")
    public String getExtraNetworkInfo() {
        // Returns an empty string when privacy is not accepted or the app mode equals 2.
        if (!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2) {
            return "";
        }
        return (String) me.ele.lancet.base.a_2.e();
    }

    @g(a = "getNetworkInterfaces")
    @i(a = "java.net.NetworkInterface")
    public static Enumeration<NetworkInterface> getNetworkInterfaceList() throws SocketException {
        // This guard returns null rather than an empty enumeration, so callers must check for null
        // before iterating.
        if (!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2) {
            return null;
        }


        return (Enumeration) me.ele.lancet.base.a_2.e();
    }


    @g(a = "getRunningServices")
    @i(a = "android.app.ActivityManager")
    public List<ActivityManager.RunningServiceInfo> getRunningServiceList(int max) throws SecurityException {
        // The guard returns a fresh empty ArrayList, so callers can iterate without a null check.
        if (!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2) {
            return new ArrayList<>();
        }

        return (List) me.ele.lancet.base.a_2.e();
    }


}
