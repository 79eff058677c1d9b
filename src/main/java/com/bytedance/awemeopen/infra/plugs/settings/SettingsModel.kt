package com.bytedance.awemeopen.infra.plugs.settings

import org.json.JSONObject

/**
 * One app's settings as last fetched: the settings, the experiment ids (vid_info), the server's
 * context info and settings time (seconds), and when the fetch succeeded (milliseconds).
 */
class SettingsModel(
    val settings: JSONObject = JSONObject(),
    val vidInfo: JSONObject = JSONObject(),
    val ctxInfo: String = "",
    val settingsTime: Long = 0,
    val lastUpdateTime: Long = 0
) {

    fun toJson(): String = JSONObject()
        .put(KEY_SETTINGS, settings)
        .put(KEY_VID_INFO, vidInfo)
        .put(KEY_CTX_INFO, ctxInfo)
        .put(KEY_SETTINGS_TIME, settingsTime)
        .put(KEY_LAST_UPDATE_TIME, lastUpdateTime)
        .toString()

    companion object {
        private const val KEY_SETTINGS = "settings"
        private const val KEY_VID_INFO = "vid_info"
        private const val KEY_CTX_INFO = "ctx_infos"
        private const val KEY_SETTINGS_TIME = "settings_time"
        private const val KEY_LAST_UPDATE_TIME = "last_update_time"

        /**
         * Null for null or unreadable text.
         */
        @JvmStatic
        fun fromJson(data: String?): SettingsModel? {
            if (data.isNullOrEmpty()) return null
            return try {
                val json = JSONObject(data)
                SettingsModel(
                    json.optJSONObject(KEY_SETTINGS) ?: JSONObject(),
                    json.optJSONObject(KEY_VID_INFO) ?: JSONObject(),
                    json.optString(KEY_CTX_INFO),
                    json.optLong(KEY_SETTINGS_TIME),
                    json.optLong(KEY_LAST_UPDATE_TIME)
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
