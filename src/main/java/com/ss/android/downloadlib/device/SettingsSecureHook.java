/*
 * Wraps Settings.Secure string lookups. For android_id, when AuditFrequencyControl allows the
 * channel, it serves a cached value. On a miss it queries through DeviceIdUtils.querySecureSetting
 * and caches any non-empty result. Other names, or a disallowed channel, query every time.
 */
package com.ss.android.downloadlib.device;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class SettingsSecureHook {
    private SettingsSecureHook() {
    }

    /**
     * 频控开启时 android_id 优先取缓存，未缓存时查询后写入缓存
     */
    @g(a = "getString")
    @i(a = "android.provider.Settings$Secure")
    static String getSecureString(ContentResolver cr, String name) {
        String key = name;
        // Looked up for every name, but only used on the android_id path.
        String data = AuditFrequencyControl.INSTANCE.getCachedValue(name);
        if ("android_id".equals(key) && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            if (data != null) {
                return data;
            }
            data = DeviceIdUtils.querySecureSetting(cr, name);
            // Empty results are not cached, so the next call queries again.
            if (!TextUtils.isEmpty(data)) {
                AuditFrequencyControl.INSTANCE.putCachedValue("android_id", data == null ? "" : data);
            }
            return data;
        } else {
            return DeviceIdUtils.querySecureSetting(cr, name);
        }
    }
}
