/*
 * Holds two millisecond timings mapped from JSON: event timeout, default 100, and report delay,
 * default 50.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class CrpConfig(
    @SerializedName("event_timeout_mills") val eventTimeOutMills: Long = 100L,
    @SerializedName("report_delayed_mills") val reportDelayedMills: Long = 50L
)
