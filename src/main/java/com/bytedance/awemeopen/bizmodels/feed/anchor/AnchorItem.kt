/*
 * One anchor entry from JSON: an id, a title, an icon, several link strings, logging extra,
 * display info and a numeric type.
 */
package com.bytedance.awemeopen.bizmodels.feed.anchor

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class AnchorItem {

    /**
     * Named type values 3 and 7, for comparing against type.
     */
    companion object AnchorItemCompanion {
        const val TYPE_THREE = 3
        const val TYPE_SEVEN = 7
    }

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("extra")
    var extra: String? = null

    @SerializedName("icon")
    var icon: UrlModel? = null

    @SerializedName("open_url")
    var openUrl: String? = null

    @SerializedName("mp_url")
    var mpUrl: String? = null

    @SerializedName("web_url")
    var webUrl: String? = null

    @SerializedName("log_extra")
    var logExtra: String? = null

    @SerializedName("title_tag")
    var titleTag: String? = null

    @SerializedName("display_info")
    var displayInfo: AfterPlayInfo? = null

    /**
     * Defaults to -1 when the key is absent, which matches neither constant. An explicit JSON null
     * makes it null, so compare with == rather than unboxing.
     */
    @SerializedName("type")
    var type: Int? = -1

}
