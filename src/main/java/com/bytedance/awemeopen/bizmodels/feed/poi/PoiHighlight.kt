package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

class PoiHighlight {
    /**
     * 高亮位置
     */
    @SerializedName("position")
    var positions: List<TextRange>? = null

    /**
     * 目标区域
     */
    @SerializedName("target")
    var target = ""

    /**
     * Matches any target that is a suffix of "poi_name", e.g. "name". An empty target matches both
     * the name and the address check.
     */
    fun isPoiNameTarget(): Boolean {
        return HIGHLIGHT_TARGET_NAME.endsWith(target)
    }

    fun isPoiAddressTarget(): Boolean {
        return HIGHLIGHT_TARGET_ADDRESS.endsWith(target)
    }

    companion object {
        private const val HIGHLIGHT_TARGET_NAME = "poi_name"
        private const val HIGHLIGHT_TARGET_ADDRESS = "poi_address"
    }
}
