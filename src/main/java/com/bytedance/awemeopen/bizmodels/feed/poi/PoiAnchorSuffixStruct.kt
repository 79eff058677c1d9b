/*
 * Suffix type and description; neither has a default, so code must pass both.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

data class PoiAnchorSuffixStruct(
    @SerializedName("suffix_type")
    var suffixType: Int?,
    @SerializedName("suffix_desc")
    var suffixDesc: String?
)
