/*
 * Declares typed getters for remote settings, each bound by @SettingPath to a key path, mostly a
 * top-level group followed by a field name.
 */
package com.garnomex.commonbiz.settings

import com.garnomex.commonbiz.dialog.push.PushDialogConfig

interface CommonBizSettings {

    @SettingPath(path = ["bcy_app_settings", "ad_cache_size"])
    fun getAdCacheSize(): Int

    @SettingPath(path = ["bcy_app_settings", "free_flow_enable"])
    fun freeDataEnabled(): Int

    @SettingPath(path = ["bcy_android_config", "app_score_preferred"])
    fun getPrefferredMarkets(): String?

    @SettingPath(path = ["bcy_app_settings", "ad_duplicate_clear"])
    fun clearAdDuplicate(): Boolean

    @SettingPath(path = ["bcy_app_settings", "show_ad_index"])
    fun getShowAdIndex(): Int

    @SettingPath(path = ["bcy_android_config", "disable_timer"])
    fun isTimerDisabled(): Boolean

    @SettingPath(path = ["bcy_global_settings", "push_dialog_config"])
    fun getPushDialogConfig(): PushDialogConfig

    /**
     * Unlike the others, this path names only the top-level bcy_country_code_settings key, with no
     * field below it, and the getter returns it as a String.
     */
    @SettingPath(path =  ["bcy_country_code_settings"])
    fun getAreaCodeSettings(): String
}
