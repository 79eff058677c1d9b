/*
 * Routes secure-setting reads through DeviceInfo2.getSecureSetting and adds a read-through cache
 * for a single key. DeviceInfo2 uses this path to read the default input method.
 */
package app.archive;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.garnomex.biz.audit.frequency.AuditFrequencyControl;

public class DeviceInfo2$_lancet {
    private DeviceInfo2$_lancet() {
    }

    // Stands in for Settings.Secure.getString; android_id is served from and stored in the audit cache when enabled.
    @me.ele.lancet.base.a.g(a = "getString")
    @me.ele.lancet.base.a.i(a = "android.provider.Settings$Secure")
    static String getCachedSecureString(ContentResolver resolver, String name) {
        // The cache is queried for every name, but its value is used only on the android_id branch
        // below.
        String cachedValue = AuditFrequencyControl.INSTANCE.getCachedValue(name);
        if ("android_id".equals(name) && AuditFrequencyControl.INSTANCE.isAllowedForChannel()) {
            if (cachedValue != null) {
                return cachedValue;
            }
            String secureSetting = DeviceInfo2.getSecureSetting(resolver, name);
            // Null or empty results are not cached, so the next call reads the setting again.
            if (!TextUtils.isEmpty(secureSetting)) {
                AuditFrequencyControl.INSTANCE.putCachedValue("android_id", secureSetting == null ? "" : secureSetting);
            }
            return secureSetting;
        }
        return DeviceInfo2.getSecureSetting(resolver, name);
    }
}
