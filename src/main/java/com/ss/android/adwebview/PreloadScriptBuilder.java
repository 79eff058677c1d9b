package com.ss.android.adwebview;

import android.text.TextUtils;

/**
 * The script run on a finished page from the preload setting: the setting's script with the ad's
 * id put in for "{ad_id}". No setting, no script.
 */
final class PreloadScriptBuilder {
    static String build(String preloadConfig, long adId) {
        if (TextUtils.isEmpty(preloadConfig)) {
            return null;
        }
        String script = preloadConfig.replace("{ad_id}", String.valueOf(adId));
        return script.startsWith("javascript:") ? script : "javascript:" + script;
    }
}
