/*
 * Static facade, callable from Java through @JvmStatic, over one lazily created
 * AoSDKSettingsServiceImpl. Reads pass through it to the underlying settings store. Nested key
 * paths are resolved here by walking JSON objects. This layer adds getters that return an empty
 * object instead of null, a JSONObject extension that reads string lists, and a refresh driven by
 * a persisted flag. updateSettingsWithMeta reads and writes that flag in preferences on an AoPool
 * task. It forces an update only when the flag differs from the stored one.
 */
package com.bytedance.awemeopen.infra.plugs.settings.service.data

import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.b.StorageProvider
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.debug.DebugManager
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.task.AoPool

import org.json.JSONArray
import org.json.JSONObject

object MiniAppSettingsHelper {

    private const val TAG = "MiniAppSettingsHelper"

    /**
     * One impl serves the whole process and is created on first use. The impl's own settings store
     * is lazy as well.
     */
    private val mMiniAppSettings: AoSDKSettingsServiceImpl by
        lazy {
            return@lazy AoSDKSettingsServiceImpl()
        }

    /**
     * 仅在调试开关开关和本地测试环境有效
     */
    @JvmStatic
    fun setMockSettings(key: String, mock: JSONObject?) {
        if(DebugManager.isDebugEnabled() || AppEnv.isLocalTestEnv()) {
            // A null mock is replaced with an empty JSONObject because the impl's method takes a
            // non-null value.
            mMiniAppSettings.setMockSettings(key, mock ?: JSONObject())
        }
    }

    /**
     * 仅在调试开关开关和本地测试环境有效
     */
    @JvmStatic
    fun clearMockSettings() {
        if(DebugManager.isDebugEnabled() || AppEnv.isLocalTestEnv()) {
            mMiniAppSettings.clearMockSettings()
        }
    }

    @Deprecated("replace getSettings(key)")
    @JvmStatic
    fun getSettings(): JSONObject? {
        return mMiniAppSettings.getSettings()
    }

    @JvmStatic
    fun getSettings(key: String): JSONObject? {
        return mMiniAppSettings.getSettings(key)
    }

    @JvmStatic
    fun getSettings(vararg keys: String): JSONObject? {
        return getSettings(keys.toList())
    }

    @JvmStatic
    fun getSettings(vararg keys: Enum<*>): JSONObject? {
        return getSettings(keys.map { it.toString() })
    }

    @JvmStatic
    fun getSettings(keys: List<String>?): JSONObject? {
        if(keys.isNullOrEmpty()) return null
        // Same path walk as in the impl: any missing or non-object level yields null.
        var settings: JSONObject?  = getSettings(keys[0])
        for(i in 1 until keys.size) {
            settings = settings?.optJSONObject(keys[i])
        }
        return settings
    }

    @JvmStatic
    fun getSettingsNonNull(vararg keys: String): JSONObject {
        // The empty fallback lets callers chain opt* reads without null checks. It is a new object
        // each time and is not stored anywhere.
        return getSettings(keys.toList()) ?: JSONObject()
    }

    @JvmStatic
    fun getSettingsNonNull(vararg keys: Enum<*>): JSONObject {
        return getSettings(keys.map { it.toString() }) ?: JSONObject()
    }

    @JvmStatic
    fun getSettingsNonNull(key: String): JSONObject {
        return getSettings(key) ?: JSONObject()
    }

    @JvmStatic
    fun getSettingsArray(key: String): JSONArray?{
        return mMiniAppSettings.getSettingsArray(key)
    }

    @JvmStatic
    fun JSONObject.optListString(key: String): List<String>? {
        val array = optJSONArray(key)
        if(array != null) {
            val list = mutableListOf<String>()
            for(i in 0 until array.length()) {
                val str = array.optString(i)
                list.add(str)
            }
            return list
        }
        return null
    }

    @JvmStatic
    fun updateSettings(from: String, force: Boolean) {
        AppLogger.logInfo(TAG, "updateSettings", from, force)
        mMiniAppSettings.updateSettings(force, from)
    }

    @JvmStatic
    fun getSettingTime(): Long {
        return mMiniAppSettings.getSettingsTime()
    }

    @JvmStatic
    fun updateSettingsWithMeta(needUpdateSettings: Int) {
        // The preference access and the update run later on an AoPool task, not on the caller's
        // thread.
        AoPool.scheduleLambda {
            val preference = StorageProvider.getPreferences(AppHolder.getApplication(), "settings_config")
            val needUpdate = preference.getInt("need_update_setting", 0)
            // Example: stored 0 and argument 1 stores 1 and forces an update, but a second call
            // with 1 returns here. With nothing stored the default is 0, so an argument of 0 never
            // triggers an update.
            if(needUpdate == needUpdateSettings) return@scheduleLambda
            // The new value is recorded before the update is requested, so later calls with the
            // same value skip the update whether or not this one succeeds.
            preference.edit().putInt("need_update_setting", needUpdateSettings).apply()
            updateSettings("meta_update_settings", true)
        }
    }


}
