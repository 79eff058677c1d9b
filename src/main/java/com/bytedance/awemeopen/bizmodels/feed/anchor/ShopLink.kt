/*
 * A keyword and URL pair from JSON, both null when absent.
 */
package com.bytedance.awemeopen.bizmodels.feed.anchor

import com.google.gson.annotations.SerializedName

class ShopLink {
    @SerializedName("keyword")
    var keyword: String? = null

    @SerializedName("url")
    var url: String? = null
}
