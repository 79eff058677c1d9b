/*
 * Holds extra item data for a point of interest: guide and suffix anchor structures, a detail
 * explore URL and a sub type.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

data class PoiItemExtStruct(
    @SerializedName("anchor_guide")
    var anchorGuideStruct: PoiAnchorGuideStruct? = null,
    @SerializedName("anchor_suffix")
    var anchorSuffixStruct: PoiAnchorSuffixStruct? = null,
    @SerializedName("poi_detail_explore_url")
    var detailExploreUrl: String = "",
    @SerializedName("sub_type")
    var subType: String = ""
)
