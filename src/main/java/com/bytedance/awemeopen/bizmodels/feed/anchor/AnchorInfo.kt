/*
 * Anchor data deserialized by Gson: nullable mutable fields plus read-only fields with defaults,
 * "" for the strings and 1 for showType.
 */
package com.bytedance.awemeopen.bizmodels.feed.anchor

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class AnchorInfo {
    @SerializedName("keyword")
    var keyword: String? = null

    @SerializedName("url")
    var url: String? = null

    /**
     * This setter and the three below are private, so other code can only read these properties;
     * Gson writes their backing fields directly.
     */
    @SerializedName("type")
    var type: Int = 0
        private set

    @SerializedName("icon")
    var icon: UrlModel? = null
        private set

    @SerializedName("general_type")
    var generalType: Int = 0
        private set

    @SerializedName("log_extra")
    var logExtra: String? = null
        private set

    /**
     * Declared val, so only deserialization changes them; an absent key keeps the default.
     */
    @SerializedName("language")
    val language: String = ""

    @SerializedName("schema")
    val schema: String = ""

    @SerializedName("id")
    val id: String = ""

    @SerializedName("extra")
    val extra: String = ""

    @SerializedName("deep_link")
    val deepLink: String = ""

    @SerializedName("universal_link")
    val universalLink: String = ""

    @SerializedName("show_type")
    val showType: Int = 1
}
