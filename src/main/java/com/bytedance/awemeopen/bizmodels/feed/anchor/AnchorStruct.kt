/*
 * Groups the optional wikipedia, shop-link and anchor-info blocks of one anchor with its id and
 * two numeric kinds that default to 0.
 */
package com.bytedance.awemeopen.bizmodels.feed.anchor

import com.google.gson.annotations.SerializedName

class AnchorStruct {

    @SerializedName("wikipedia_info")
    var wikipediaInfo: WikipediaInfo? = null

    @SerializedName("shop_link")
    var shopLink: ShopLink? = null

    @SerializedName("anchor_info")
    var anchorInfo: AnchorInfo? = null

    @SerializedName("anchor_id")
    var anchorId: String? = null

    @SerializedName("show_type")
    var showType: Int? = 0

    @SerializedName("business_type")
    var businessType: Int? = 0
}
