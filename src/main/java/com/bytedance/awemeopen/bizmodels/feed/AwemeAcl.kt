/*
 * Groups three FeedActionResult values read from the download_share_panel, download_general and
 * download_mask_panel keys; any of them may be null.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class AwemeAcl {
    @SerializedName("download_share_panel")
    var sharePanel: FeedActionResult? = null

    @SerializedName("download_general")
    var general: FeedActionResult? = null

    @SerializedName("download_mask_panel")
    var maskPanel: FeedActionResult? = null
}
