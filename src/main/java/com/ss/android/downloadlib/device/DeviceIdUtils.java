/*
 * Reads android_id through SettingsSecureHook, which may serve a cached copy. It falls back to
 * "normal" when the id is empty. It can also MD5-hash the id into hex. querySecureSetting is the
 * step the hook calls to actually query. It first offers the call to a static hook that may supply
 * the result instead of the system.
 */
package com.ss.android.downloadlib.device;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;
import com.ss.android.downloadlib.addownload.AppDownloadConfig;

public class DeviceIdUtils {
    /**
     * android_id 的hash value
     * hexHash(MD5(android_id))
     */
    public static String getHashedAndroidId(Context context) {
        try {
            String text = getAndroidId();
            // text is never null because of the fallback, so only digest or hex failures lead to
            // the null return.
            return bytesToHex(DigestUtils2.digestText(text, DigestUtils2.ALGORITHM));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId() {
        return getAndroidIdOrDefault(AppDownloadConfig.getContext());
    }

    public static String getAndroidIdOrDefault(Context appContext) {
        String androidId = null;
        try {
            androidId = SettingsSecureHook.getSecureString(appContext.getContentResolver(), "android_id");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String defaultId = "normal";
        // Covers both a null from a thrown lookup and an empty string from the settings provider.
        if (TextUtils.isEmpty(androidId)) {
            return defaultId;
        }
        return androidId;
    }

    public static String bytesToHex(byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }

    /**
     * 先交给静态hook判断，被拦截时返回hook给出的结果
     */
    static String querySecureSetting(ContentResolver cr, String name) {
        // The second argument is the JVM descriptor of Settings.Secure.getString(ContentResolver,
        // String), matching the call being guarded.
        HookExtraInfo info = new HookExtraInfo(false, "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;");
        HookResult hookResult = new HookBuilder().preInvoke(102004,
                "android/provider/Settings$Secure",
                "getString",
                Settings.Secure.class,
                new Object[]{cr, name},
                "java.lang.String", info);
        // When intercepted, the hook's value is returned and Settings.Secure is never queried.
        if (hookResult.isIntercepted()) {
            return (String) hookResult.getResult();
        }

        return Settings.Secure.getString(cr, name);
    }
}
