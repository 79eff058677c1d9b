/*
 * Gson-mapped control rule for an API: both expression strings default to "true", and every other
 * field defaults to null.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 * The Boolean flags are nullable, so null marks a missing key, separate from an explicit false.
 */
data class ControlConfig(
    @SerializedName("warning_type")
    val warningType: String? = null,
    @SerializedName("effect_expression")
    val effectExpression: String = "true",
    @SerializedName("condition_expression")
    val conditionExpression: String = "true",
    @SerializedName("extra_info")
    val extraInfo: Map<String, String>? = null,
    @SerializedName("upload_alog")
    val uploadALog: Boolean? = null,
    @SerializedName("filter_event_extra_info")
    val filterEventExtraInfo: Boolean? = null
)
