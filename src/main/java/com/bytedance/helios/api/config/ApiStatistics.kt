/*
 * Describes one statistics rule mapped from JSON: a type string defaulting to the api constant
 * (appops is the other named one), a block-list flag, integer API ids, string items, a session
 * interval of 60000 ms by default and a cached flag.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class ApiStatistics(
    @SerializedName("type") val type: String = API_TYPE,
    @SerializedName("is_block_list") val isBlockList: Boolean = false,
    @SerializedName("apis") val apis: List<Int> = emptyList(),
    @SerializedName("items") val items: List<String> = emptyList(),
    /** default as 1 min */
    @SerializedName("session_interval_time")
    val sessionIntervalTime: Long = 60000L,
    /** default as false */
    @SerializedName("cached") val cached: Boolean = false
) {
    companion object {
        const val API_TYPE = "api"
        const val APPOPS_TYPE = "appops"
    }

    /**
     * Source retention means this marker annotation is dropped at compile time and cannot be seen
     * through reflection.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class StatisticsAnnotation
}
