/*
 * Declares two search getters: a Boolean under bcy_android_config and an Int page limit under
 * bcy_search_settings.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface SearchSettings {
    @SettingPath(path = ["bcy_android_config", "enable_search_collection_tab"])
    fun isCollectionTabEnabled(): Boolean

    @SettingPath(path = ["bcy_search_settings", "search_page_limit"])
    fun getLimitCount(): Int
}
