/*
 * Data class whose two fields both have defaults, so a no-argument constructor exists.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

data class PoiAnchorGuideStruct(
    @SerializedName("is_guide")
    var isGuide: Boolean = false,
    @SerializedName("title")
    var title: String = ""
)
