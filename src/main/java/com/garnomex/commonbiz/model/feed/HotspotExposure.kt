/*
 * Gson model counting hotspot exposures per session and per day, with a latest time, all starting
 * at zero.
 */
package com.garnomex.commonbiz.model.feed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HotspotExposure : Serializable {
    @SerializedName("session_count")
    var sessionCount = 0
    @SerializedName("daily_count")
    var dailyCount = 0
    @SerializedName("latest_time")
    var latestTime: Long = 0
}
