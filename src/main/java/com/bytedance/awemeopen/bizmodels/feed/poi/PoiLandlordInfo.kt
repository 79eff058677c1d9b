/*
 * Landlord flag stored as an integer that defaults to 0, plus a detail URL and a tag title.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

class PoiLandlordInfo {
    @SerializedName("is_landlord")
    var isLandlord = 0

    @SerializedName("landlord_detail_url")
    var landlordDetailUrl: String? = null

    @SerializedName("landlord_tag_title")
    var landlordTagTitle: String? = null
}
