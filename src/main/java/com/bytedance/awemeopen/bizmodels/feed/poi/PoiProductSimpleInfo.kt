/*
 * Carries a product's lowest price and title as strings, both empty when absent.
 */
package com.bytedance.awemeopen.bizmodels.feed.poi

import com.google.gson.annotations.SerializedName

data class PoiProductSimpleInfo(
    @SerializedName("lowest_price")
    val lowestPrice: String = "",
    // product标题
    @SerializedName("title")
    val title: String = ""
)
