/*
 * Immutable first-feed cache settings that Gson reads through the snake_case keys. Building it
 * with no arguments gives false and zeros.
 */
package com.garnomex.commonbiz.abtest.config

import com.google.gson.annotations.SerializedName

data class FirstFeedCacheConfig(
    @SerializedName("feed_cache_enable")
    val feedCacheEnable: Boolean = false,
    @SerializedName("valid_num")
    val validNum: Int = 0,
    @SerializedName("valid_num_staggered")
    val validNumStaggered: Int = 0,
    @SerializedName("valid_duration")
    val validDuration: Int = 0
)
