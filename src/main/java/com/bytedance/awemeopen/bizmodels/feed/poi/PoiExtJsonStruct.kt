/*
 * Pairs an item extension with a list of indirect points of interest; each stays null when its key
 * is absent.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

data class PoiExtJsonStruct(
    @SerializedName("item_ext")
    var poiItemExtStruct: PoiItemExtStruct? = null,
    @SerializedName("indirect_poi_list")
    var indirectPoiInfos: List<PoiGrouponIndirectPoiInfo>? = null
)
