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
     * Matches only a target equal to "poi_name". An empty target matches neither
     * the name nor the address check.
     */
    fun isPoiNameTarget(): Boolean {
        return HIGHLIGHT_TARGET_NAME == target
    }

    fun isPoiAddressTarget(): Boolean {
        return HIGHLIGHT_TARGET_ADDRESS == target
    }

    companion object {
        private const val HIGHLIGHT_TARGET_NAME = "poi_name"
        private const val HIGHLIGHT_TARGET_ADDRESS = "poi_address"
    }
}
