/*
 * Gson-mapped frequency settings.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * Defaults are 10 for maxCalledTimes, 60,000 for timeInterval (TimeUnit.MINUTES.toMillis(1), one
 * minute in milliseconds), 100 for maxStoreSize and a fresh GuardRange.
 */
data class FrequencyConfig(
    @SerializedName("max_called_times")
    val maxCalledTimes: Int = 10,
    @SerializedName("time_interval")
    val timeInterval: Long = TimeUnit.MINUTES.toMillis(1),
    @SerializedName("max_store_size")
    val maxStoreSize: Int = 100,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("guard_range")
    val guardRange: GuardRange = GuardRange()
)
