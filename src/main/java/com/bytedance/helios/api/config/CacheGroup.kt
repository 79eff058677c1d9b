/*
 * Gson-mapped cache group for a list of API ids.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

/**
 * store defaults to "map", but strategy and apiIds have no defaults, so code that builds a group
 * must always pass them.
 */
data class CacheGroup(
    @SerializedName("store")
    val store: String = "map",
    @SerializedName("strategy")
    val strategy: String,
    @SerializedName("api_ids")
    val apiIds: List<Int>,
    @SerializedName("params")
    val params: Map<String, String> = emptyMap(),
    @SerializedName("filter")
    val filter: String = ""
)
