/*
 * Adapts one named AoSettings store to the AoSDKSettingsService interface and also acts as that
 * store's IAppSettingsHandler. Reads, update requests and mock edits are all forwarded to the
 * store. The store is built lazily on the first call, and that is when this object registers
 * itself as its handler. Mock setting and clearing only act in debug mode or the local test
 * environment. The handler supplies SDK version query parameters and leaves onUpdateSettings
 * empty.
 */
package com.bytedance.awemeopen.infra.plugs.settings.service.data

import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.debug.DebugManager
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.plugs.settings.AoSettings
import com.bytedance.awemeopen.infra.plugs.settings.IAppSettingsHandler
import com.bytedance.awemeopen.servicesapi.setting.AoSDKSettingsService

import org.json.JSONArray
import org.json.JSONObject

class AoSDKSettingsServiceImpl : IAppSettingsHandler,
    AoSDKSettingsService {

    private val TAG = "MiniAppSettingsHelper"

    /**
     * Created on first access. The handler is registered inside the same initializer, so
     * onQueryParams can only be called back after some method here has touched this property.
     */
    private val mMiniAppSettings by lazy {
        AoSettings.get(
            AppHolder.getApplication(),
            "com.bytedance.openaweme"
        ).also {
            it.setAppSettingsHandler(this)
        }
    }

    override fun setMockSettings(key: String, mock: JSONObject) {
        // Outside debug mode or the local test environment this silently does nothing.
        if(DebugManager.isDebugEnabled() || AppEnv.isLocalTestEnv()) {
            mMiniAppSettings.setMockSettings(key, mock)
        }
    }

    override fun clearMockSettings() {
        if(DebugManager.isDebugEnabled() || AppEnv.isLocalTestEnv()) {
            mMiniAppSettings.clearMockSettings()
        }
    }

    @Deprecated("replace getSettings(key)")
    override fun getSettings(): JSONObject? {
        return mMiniAppSettings.getSettings()
    }

    override fun getSettings(key: String): JSONObject? {
        return mMiniAppSettings.getSettings(key)
    }

    override fun getSettingsArray(key: String): JSONArray? {
        return mMiniAppSettings.getSettingsArray(key)
    }

    fun getSettings(vararg keys: String): JSONObject? {
        return getSettings(keys.toList())
    }

    /**
     * Each enum is turned into a key with toString(), which gives its name unless the enum
     * overrides it.
     */
    fun getSettings(vararg keys: Enum<*>): JSONObject? {
        return getSettings(keys.map { it.toString() })
    }

    /**
     * Walks a nested path. The first key is read through getSettings(key) and each later key
     * through optJSONObject. For example, ["a","b"] on {"a":{"b":{"x":1}}} gives {"x":1}. A
     * missing or non-object level makes the result null, and so does a null or empty list.
     */
    fun getSettings(keys: List<String>?): JSONObject? {
        if(keys.isNullOrEmpty()) return null
        var settings: JSONObject?  = getSettings(keys[0])
        for(i in 1 until keys.size) {
            settings = settings?.optJSONObject(keys[i])
        }
        return settings
    }

    override fun updateSettings(force: Boolean, from: String) {
        AppLogger.logInfo(TAG, "updateSettings", from, force)
        mMiniAppSettings.updateSettings(force, from)
    }

    override fun getSettingsTime(): Long {
        return mMiniAppSettings.getSettingsTime()
    }

    /**
     * Builds a new map with the three-digit SDK version name and the numeric version code, both
     * stored as strings.
     */
    override fun onQueryParams(bdpAppId: String): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["sdk_version"] = AppEnv.getSdkVersionName3Digit()
        map["sdk_version_code"] = AppEnv.getSdkVersionCode().toString()
        return map
    }

    override fun onUpdateSettings(oldSettings: JSONObject, newSettings: JSONObject) {
    }

}
