/*
 * Declares a settings lookup at bcy_app_settings/bridge_white_list that yields an optional string
 * list.
 */
package com.garnomex.biz.web

import com.garnomex.commonbiz.settings.SettingPath

interface BridgeWhiteListSettings {
    @SettingPath(path = ["bcy_app_settings", "bridge_white_list"])
    fun getBridgeWhiteList(): List<String>?
}
