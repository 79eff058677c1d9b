package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 * The privacy monitor's settings as the server sends them; its version goes into each report.
 */
data class SettingsModel(
    @SerializedName("version") val version: String = ""
)
