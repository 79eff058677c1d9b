/*
 * An icon for a place: an integer code, a display name and an image URL model, with code 0 when
 * absent.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PoiIconInfo {
    @SerializedName("code")
    var code = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("icon_url")
    var iconUrl: UrlModel? = null
}
