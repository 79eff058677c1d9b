/*
 * Two nullable Long values from JSON, each 0 when its key is absent.
 */
package com.bytedance.awemeopen.bizmodels.feed.anchor

import com.google.gson.annotations.SerializedName

class AfterPlayInfo {
    @SerializedName("after_play_times")
    var afterPlayTimes: Long? = 0
    @SerializedName("after_play_ms")
    var afterPlayMs: Long? = 0
}
