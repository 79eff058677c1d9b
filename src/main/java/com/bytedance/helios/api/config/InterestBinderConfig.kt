package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 *
 * "binders": [
 *    {
 *        "interface": "IBinder",
 *        "monitor_normal": 0.1,
 *        "monitor_error": 0.01,
 *        "data_types": ["deviceId", "deviceIdold"],
 *        "methods": [ ... ]
 *    }
 * ]
 */
data class InterestBinderConfig(
    @SerializedName("interface")
    val interfaceName: String = "",

    @SerializedName("monitor_normal")
    val monitorNormal: Double = 0.0,

    @SerializedName("monitor_error")
    val monitorError: Double = 0.0,

    @SerializedName("data_types")
    val dataTypes: List<String> = emptyList(),

    @SerializedName("methods")
    val methods: List<BinderMethodConfig> = emptyList(),
)
