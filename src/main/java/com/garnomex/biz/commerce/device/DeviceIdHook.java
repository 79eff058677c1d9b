/*
 * Lancet proxy hooks that replace two device-identifier lookups across the app. The android_id
 * read goes through AuditFrequencyControl, which caches the value so that later reads skip the
 * system query when the channel allows it; other setting names pass straight through. Network
 * interfaces are handed out only when privacy consent is given and the app mode is not 2.
 */
package com.garnomex.biz.commerce.device;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;

import java.net.SocketException;
import java.util.Enumeration;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class DeviceIdHook {
    private DeviceIdHook() {
    }

    // Replaces Settings.Secure.getString; android_id is served from a cache when allowed.
    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String getSecureSetting(ContentResolver contentResolver, String name) {
        // The cache is read before the name check, but its value is used only for android_id on an
        // allowed channel.
        String cachedValue = AuditFrequencyControl.INSTANCE.getCachedValue(name);
        // Any other setting name, or a channel that fails isAllowedForChannel, bypasses the cache
        // and queries the system on each call.
        if (!"android_id".equals(name) || !AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            return DeviceInfo2.getSecureString(contentResolver, name);
        }
        // Once cached, android_id is returned from memory without querying the ContentResolver.
        if (cachedValue != null) {
            return cachedValue;
        }
        String secureString = DeviceInfo2.getSecureString(contentResolver, name);
        // Only a non-empty result is cached, so a null or empty read is retried on the next call
        // instead of being kept.
        if (!TextUtils.isEmpty(secureString)) {
            AuditFrequencyControl auditFrequencyControl = AuditFrequencyControl.INSTANCE;
            if (secureString == null) {
                secureString = "";
            }
            auditFrequencyControl.putCachedValue("android_id", secureString);
        }
        return secureString;
    }

    // Replaces NetworkInterface.getNetworkInterfaces; returns null until privacy is accepted or in app mode 2.
    @Proxy("getNetworkInterfaces")
    @TargetClass("java.net.NetworkInterface")
    static Enumeration getFilteredNetworkInterfaces() throws SocketException {
        // Both conditions must hold; otherwise null is returned in place of an Enumeration, so
        // callers of getNetworkInterfaces must handle null.
        if (PrivacyPermissionGate.isPrivacyAccepted() && CMC.getService(IUserService.class).getAppMode() != 2) {
            return DeviceInfo2.getNetworkInterfaces();
        }
        return null;
    }
}
