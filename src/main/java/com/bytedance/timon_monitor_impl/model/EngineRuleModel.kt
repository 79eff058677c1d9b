/*
 * Holds one rule's key and its settings map, read through Gson JSON names.
 */
package com.bytedance.timon_monitor_impl.model

import com.google.gson.annotations.SerializedName

data class EngineRuleModel(
    @SerializedName("key") val key: String,
    @SerializedName("conf") val config: MutableMap<String, Any> = mutableMapOf()
)
