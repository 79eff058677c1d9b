/*
 * Gson model of the share-command reply; data stays null when the JSON has no data object.
 */
package com.bytedance.awemeopen.domain.share

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class ShareResponse : BaseResponse2() {
    @SerializedName("data")
    var data: ShareCommandData? = null

    @SerializedName("log_id")
    var logId: String = ""
}
