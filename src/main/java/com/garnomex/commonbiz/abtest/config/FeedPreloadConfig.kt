/*
 * Gson model mapping three snake_case keys to properties. Any key absent from the JSON keeps its
 * default of false, 0 or 0L.
 */
package com.garnomex.commonbiz.abtest.config

import com.google.gson.annotations.SerializedName

class FeedPreloadConfig {
    @SerializedName("preload_switch")
    var preloadSwitch = false

    @SerializedName("preload_offset")
    var preloadOffset = 0

    @SerializedName("valid_duration")
    var  validDuration = 0L
}
