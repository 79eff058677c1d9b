/*
 * Wraps a patch prompt mark parsed from JSON, with checks for exactly the values 1 and 2.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

/**
 * @Description Poi Patch 信息
 */
data class PoiPatchStruct(
    @SerializedName("item_patch_poi_prompt_mark")
    var poiPromptMark: Int
) {
    fun isPoiPromptMarkOne() = poiPromptMark == 1

    fun isPoiPromptMarkTwo() = poiPromptMark == 2
}
