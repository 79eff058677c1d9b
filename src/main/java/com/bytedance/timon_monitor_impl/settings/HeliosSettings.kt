/*
 * Keeps the settings model for the monitor in one shared instance. On creation it reads the
 * "monitor" config from ConfigCenter, parses it with Gson into HeliosSettingsModelV2 and converts
 * that to SettingsModel. Until a parse succeeds, callers get a model built from
 * HeliosSettingsModelV2's defaults, and a later loadConfig call can replace it.
 */
package com.bytedance.timon_monitor_impl.settings

import android.util.Log
import com.bytedance.helios.api.config.SettingsModel
import com.bytedance.timonbase.TimonLog
import com.bytedance.timonbase.config.ConfigCenter
import com.google.gson.Gson
import com.google.gson.JsonObject

internal class HeliosSettings {
    private var settingsModel: SettingsModel? = null

    companion object {
        /**
         * The SYNCHRONIZED lazy makes concurrent first accesses create a single instance, whose
         * init runs loadConfig.
         */
        private val instanceLazy: Lazy<HeliosSettings> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HeliosSettings() }
        private val defaultModelLazy: Lazy<SettingsModel> = lazy { HeliosSettingsModelV2().toModelV1() }
        private const val TAG = "HeliosSettings"

        val instance: HeliosSettings
            get() = instanceLazy.value
        val defaultModel: SettingsModel
            get() = defaultModelLazy.value
    }

    init {
        loadConfig()
    }

    /**
     * 更新配置
     */
    fun loadConfig() {
        val config = ConfigCenter.getConfig("monitor")
        if (config != null) {
            TimonLog.debug(TAG, "helios-config:$config")
            applyConfig(config)
        }
    }

    private fun applyConfig(config: JsonObject?) {
        config?.let {
            // A parse failure is only logged, and the earlier model or the default stays in use.
            try {
                settingsModel =
                    Gson().fromJson(config, HeliosSettingsModelV2::class.java).toModelV1()
                TimonLog.debug(TAG, "settingmodel:${currentModel()}")
            } catch (e: Exception) {
                Log.e(TAG, "updateConfigs: ", e)
            }
        }
    }

    fun getSettingsModel(): SettingsModel = currentModel()

    private fun currentModel() = settingsModel ?: defaultModel
}
