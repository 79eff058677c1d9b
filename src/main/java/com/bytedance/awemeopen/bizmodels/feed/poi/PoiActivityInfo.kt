/*
 * Holds one activity attached to a point of interest, filled by Gson from the JSON keys named in
 * the annotations.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PoiActivityInfo {

    @SerializedName("activity_id")
    var activityId: Int = 0

    @SerializedName("url")
    var url: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon_url")
    var iconUrl: UrlModel? = null

    @SerializedName("city_code")
    var cityCode: String? = null
}
