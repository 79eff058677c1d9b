/*
 * Gson-mapped bundle linking API ids and resource ids to frequency, return, monitor and block
 * configs.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 * The two single configs stay null when their keys are absent, while the lists default to empty
 * rather than null.
 */
data class ApiInfo(
    @SerializedName("api_ids")
    val apiIds: List<Int> = emptyList(),
    @SerializedName("resource_ids")
    val resourceIds: List<String> = emptyList(),
    @SerializedName("frequency_config")
    val frequencyConfig: FrequencyConfig? = null,
    @SerializedName("return_config")
    val returnConfig: ReturnConfig? = null,
    @SerializedName("monitor_configs")
    val monitorConfigs: List<ControlConfig> = emptyList(),
    @SerializedName("block_configs")
    val blockConfigs: List<ControlConfig> = emptyList()
)
