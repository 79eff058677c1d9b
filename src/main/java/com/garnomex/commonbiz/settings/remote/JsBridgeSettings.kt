package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

/**
 * JsBridge相关
 */
interface JsBridgeSettings {
    /**
     * 是否开启JsBridge安全域名校验
     */
    @SettingPath(path = ["bcy_android_config", "js_bridge_safe_url"])
    fun isJsBridgeSafeUrl(): Boolean
}
