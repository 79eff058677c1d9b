package com.bytedance.awemeopen.infra.plugs.settings

import org.json.JSONObject

/**
 * The app side of one AoSettings instance: the extra query params of its settings requests, and
 * the old and new settings after each update.
 */
interface IAppSettingsHandler {
    fun onQueryParams(bdpAppId: String): MutableMap<String, String>?

    fun onUpdateSettings(oldSettings: JSONObject, newSettings: JSONObject)
}
