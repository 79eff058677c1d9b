/*
 * Gson models for the settings payload, where each config section arrives as a raw string.
 */
package com.bytedance.timonbase.network

import com.google.gson.annotations.SerializedName

/**
 * The "data" field of a [ApiResponse] instance
 *
 */
data class Settings(
    @SerializedName("custom_settings")
    val config: Config = Config()
) {

    /**
     * All three fields default to empty strings, which gives Config a no-argument constructor.
     */
    data class Config(
        @SerializedName("sdk_kit_config")
        val timonConfig: String = "",
        @SerializedName("rule_engine_strategy_sets_v2")
        val rulerEngineConfig: String = "",
        @SerializedName("sensitive_path_config")
        val sensitivePathConfig: String = ""
    )

}
