/*
 * Integer show flag, 0 when absent, and an optional URL.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

class PoiShowInfo {
    @SerializedName("is_show")
    var isShow = 0

    @SerializedName("url")
    var url: String? = null
}
