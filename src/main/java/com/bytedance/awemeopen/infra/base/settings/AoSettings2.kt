/*
 * Thin facade over an AoSDKSettingsService obtained from BdpManager. The service is looked up on
 * first use of any member and immediately forced to update with the source "lazyinit", so the
 * first call also triggers that refresh before doing its own work. Null settings objects are
 * returned as an empty JSONObject, but the array lookup can still return null.
 */
package com.bytedance.awemeopen.infra.base.settings

import com.bytedance.awemeopen.servicesapi.setting.AoSDKSettingsService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONArray
import org.json.JSONObject

object AoSettings2 {

    private val service: AoSDKSettingsService by lazy {
        BdpManager.getInstance().getService(AoSDKSettingsService::class.java).apply {
            updateSettings(true, "lazyinit")
        }
    }

    fun updateSettings2(force: Boolean, from: String) {
        service.updateSettings(force, from)
    }

    fun getSettings2(): JSONObject {
        return service.getSettings() ?: JSONObject()
    }

    fun getSettingsByKey(key: String): JSONObject {
        return service.getSettings(key ) ?: JSONObject()
    }
    fun getSettingsArray2(key: String): JSONArray? {
        return service.getSettingsArray( key)
    }

    fun clearMockSettings2() {
        service.clearMockSettings( )
    }

    /**
     * A null settings value is stored as an empty JSONObject.
     */
    fun setMockSettings2(key: String, settings: JSONObject?) {
        service.setMockSettings(key, settings ?: JSONObject())
    }

    fun getSettingsTime2(): Long {
        return service.getSettingsTime()
    }
}
