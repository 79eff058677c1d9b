/*
 * Maps capitalized JSON keys to an enabled switch that is on by default, a detect delay of 2000
 * and an array of disabled case ids.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class CustomAnchorConfig(
    @SerializedName("Enabled") val enabled: Boolean = true,
    @SerializedName("DetectDelay") val detectDelay: Long = 2000,
    @SerializedName("DisabledCaseIds") val disabledCaseId: Array<String> = arrayOf()
)
