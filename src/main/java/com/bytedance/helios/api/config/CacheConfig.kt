/*
 * Wraps the JSON list of CacheGroup entries under cache_groups, empty by default.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class CacheConfig(
    @SerializedName("cache_groups") val cacheGroups: List<CacheGroup> = listOf()
)
