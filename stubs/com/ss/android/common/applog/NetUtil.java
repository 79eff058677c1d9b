// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the common
// parameters that requests carry, made from the app description given to AppLog, the build and
// the parameters added with addCustomParams. Device ids are added only at Level.L0 and only when
// known (with no device registration they are not).
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bytedance.bdinstall.compat.Level;
import com.ss.android.common.AppContext;
import com.ss.android.common.c_2;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetUtil {
    private static final Map<String, String> customParams = new ConcurrentHashMap<>();

    public static void addCustomParams(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        customParams.put(key, value);
    }

    /**
     * Same as putCommonParamsWithLevel at Level.L0.
     */
    public static void putCommonParams(Map<String, String> params, boolean isApi) {
        putCommonParamsWithLevel(params, isApi, Level.L0);
    }

    /**
     * isApi does not change the set here.
     */
    public static void putCommonParamsWithLevel(Map<String, String> params, boolean isApi, Level level) {
        if (params == null) {
            return;
        }
        params.putAll(commonParams(level));
    }

    static Map<String, String> commonParams(Level level) {
        Map<String, String> params = new LinkedHashMap<>();
        c_2 description = AppLog.getAppContext();
        int appId = AppLog.getAppId();
        params.put("aid", String.valueOf(appId != 0 || description == null ? appId : description.m()));
        if (description instanceof AppContext) {
            AppContext app = (AppContext) description;
            putIfPresent(params, "app_name", app.getAppName());
            putIfPresent(params, "version_name", app.getVersionName());
            params.put("version_code", String.valueOf(app.getVersionCode()));
            params.put("update_version_code", String.valueOf(app.getUpdateVersionCode()));
            params.put("manifest_version_code", String.valueOf(app.getManifestVersionCode()));
            putIfPresent(params, "channel", app.getChannel());
            Context context = app.getContext();
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                params.put("resolution", metrics.heightPixels + "*" + metrics.widthPixels);
                params.put("dpi", String.valueOf(metrics.densityDpi));
            }
        }
        if (!params.containsKey("channel")) {
            putIfPresent(params, "channel", AppLog.getChannel());
        }
        params.put("device_platform", "android");
        params.put("os", "android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        putIfPresent(params, "os_version", Build.VERSION.RELEASE);
        putIfPresent(params, "device_type", Build.MODEL);
        putIfPresent(params, "device_brand", Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        putIfPresent(params, "ab_sdk_version", AppLog.getAbSDKVersion());
        if (level == Level.L0) {
            putIfPresent(params, "device_id", AppLog.getServerDeviceId());
            putIfPresent(params, "iid", AppLog.getInstallId());
        }
        params.putAll(customParams);
        return params;
    }

    private static void putIfPresent(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }
}
