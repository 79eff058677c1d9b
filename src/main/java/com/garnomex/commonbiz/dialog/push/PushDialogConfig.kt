package com.garnomex.commonbiz.dialog.push

import com.google.gson.annotations.SerializedName

/**
 * Server setting of the push-permission dialog: shown at most maxTimes, at least interval days apart.
 */
class PushDialogConfig {
    @SerializedName("interval")
    var interval: Int = 0

    @SerializedName("max_times")
    var maxTimes: Int = 0
}
