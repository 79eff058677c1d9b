/*
 * Pairs an event name with optional extra details for Gson serialization.
 */
package com.bytedance.timon_monitor_impl.model

import com.google.gson.annotations.SerializedName

data class UIActionData(
    @SerializedName("event_name") var event_name: String,
    @SerializedName("extra_info") var extra_info: Map<String, Any>?,
)
