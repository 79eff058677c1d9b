/*
 * Parses status_code and weibo_name from JSON; statusCode stays 0 when its key is missing.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class WeiboStatus {
    @SerializedName("status_code")
    var statusCode: Int = 0

    @SerializedName("weibo_name")
    var weiboName: String? = null
}
