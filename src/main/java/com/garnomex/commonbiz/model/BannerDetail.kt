/*
 * Gson-mapped banner block with a type, a title, an optional ratio and a list of HotspotDetail
 * banners, each null until set.
 */
package com.garnomex.commonbiz.model

import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BannerDetail : Serializable {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("ratio")
    var ratio: Float? = null

    @SerializedName("banners")
    var banners: List<Banner>? = null

    companion object {
        /**
         * A known value for the type field.
         */
        const val TYPE_HOT_BANNER = "hot_banner"
    }
}
