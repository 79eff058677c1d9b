/*
 * Gives the network layer its base URLs. Each url method returns a non-empty DebugSettings
 * override if present, else the production default, or EMPTY_URL when DEBUG_ENABLED is set.
 * enabled reports whether that flag or the DebugSettings test-URL switch is on.
 */
package com.calvito.bcywebview.base.config;

import android.text.TextUtils;

import com.calvito.bcywebview.biz.debug.DebugSettings;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.lib.net.boe.TTNetBOEHelper;

/**
 * 用于网络层的host配置
 */
public class BcyNetHost implements BCYNetConfig.Host {

    public static final String DEFAULT_URL_V1 = "https://api.bcy.net/api/";
    public static final String DEFAULT_URL_V2 = "https://api.bcy.net/apiv2/";
    public static final String DEFAULT_URL_APP = "https://api.bcy.net/app/";

    public static final String EMPTY_URL = "";

    /**
     * A compile-time false, so enabled follows DebugSettings alone and the url methods fall back
     * to the defaults.
     */
    public static final boolean DEBUG_ENABLED = false;

    @Override
    public boolean enabled() {
        return DEBUG_ENABLED || DebugSettings.isTestUrlEnabled();
    }

    @Override
    public String urlV1() {
        // A null or empty override falls through; setting "base_url_v1" to any non-empty value
        // replaces DEFAULT_URL_V1.
        String url = DebugSettings.getDebugSetting("base_url_v1");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return DEBUG_ENABLED ? EMPTY_URL : DEFAULT_URL_V1;
    }

    @Override
    public String urlV2() {
        String url = DebugSettings.getDebugSetting("base_url_v2");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return DEBUG_ENABLED ? EMPTY_URL : DEFAULT_URL_V2;
    }

    @Override
    public String urlApp() {
        String url = DebugSettings.getDebugSetting("base_url_app");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return DEBUG_ENABLED ? EMPTY_URL : DEFAULT_URL_APP;
    }

    @Override
    public String env() {
        // The environment name comes from TTNetBOEHelper, not from DebugSettings.
        return TTNetBOEHelper.INSTANCE.getEnv();
    }

}
