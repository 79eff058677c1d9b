/*
 * Declares game center getters: two Int fields under game_center_config, plus the whole
 * game_center_config entry typed as a String.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface GameCenterSettings {
    @SettingPath(path = ["game_center_config", "use_gsdk"])
    fun getUseGsdk():Int

    @SettingPath(path = ["game_center_config", "pre_cache_webview"])
    fun getPreCacheWebview(): Int

    @SettingPath(path = ["game_center_config"])
    fun getGameCenterConfig(): String
}
