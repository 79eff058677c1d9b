/*
 * Gson model of the shorten reply, holding the short URL next to the errNo that comes from
 * BaseResponse2.
 */
package com.bytedance.awemeopen.domain.share

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class ShortLinkResponse : BaseResponse2() {
    @SerializedName("short_url")
    var shortUrl: String = ""

    @SerializedName("log_id")
    var logId: String = ""
}
