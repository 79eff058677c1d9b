package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 *
 * "providers": [
 *    {
 *         "authority": "com.example.provider",
 *         "monitor_normal": 0.05,
 *         "monitor_error": 0.01,
 *         "data_types": [ "loc" ]
 *    }
 * ]
 */
data class InterestContentProviderConfig(
    @SerializedName("authority")
    val authority: String = "",

    @SerializedName("monitor_normal")
    val monitorNormal: Double = 0.0,

    @SerializedName("monitor_error")
    val monitorError: Double = 0.0,

    @SerializedName("data_types")
    val dataTypes: List<String> = emptyList(),
)
