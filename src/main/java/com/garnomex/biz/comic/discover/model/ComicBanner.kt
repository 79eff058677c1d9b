/*
 * Gson model for a banner response, with the JSON key list holding the banner entries.
 */
package com.garnomex.biz.comic.discover.model

import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ComicBanner : Serializable {
    @SerializedName("list")
    var list: MutableList<Banner>? = null
}
