package com.bytedance.awemeopen.servicesapi.setting

import com.bytedance.bdp.bdpbase.service.BdpService
import org.json.JSONArray
import org.json.JSONObject

interface AoSDKSettingsService : BdpService {
    /**
     * Each settings getter returns nullable JSON, so callers must handle null; only
     * getSettingsTime is non-null.
     */
    fun getSettings(): JSONObject?

    fun getSettings(key: String): JSONObject?

    fun getSettingsArray(key: String): JSONArray?

    fun getSettingsTime(): Long

    /**
     * 主动拉取settings
     * @param force 强制拉取(是否强制抹平对比逻辑)
     * @param from API来源
     */
    fun updateSettings(force: Boolean, from: String)

    /**
     * 设置大key的mock数据,key为大key,value为任意settings的json数据
     * @param key 大key
     * @param mockObject mock数据
     */
    fun setMockSettings(key: String, mockObject: JSONObject)

    /**
     * 清空所有的mock数据
     */
    fun clearMockSettings()
}
