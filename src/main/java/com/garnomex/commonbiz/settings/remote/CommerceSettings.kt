/*
 * Declares getters under bcy_commerce_config: dislike items are typed as a nullable list of
 * CommerceDislikeItem, while the ad track and webview settings are plain Strings.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath
import com.garnomex.commonbiz.settings.settingsmodel.CommerceDislikeItem

interface CommerceSettings {
    @SettingPath(path = ["bcy_commerce_config", "dislike_items"])
    fun getDislikeItems(): List<CommerceDislikeItem>?

    @SettingPath(path = ["bcy_commerce_config", "ad_track_settings"])
    fun getAdTrackSettings(): String

    @SettingPath(path = ["bcy_commerce_config", "ad_webview_settings"])
    fun getAdWebviewSettings(): String
}
