/*
 * Holds a Gson-mapped, serializable hotspot payload: a type and title plus a list of banners, each
 * with a title, link, cover, optional label and string log parameters. Every field is nullable and
 * defaults to null, so keys missing from the JSON stay null.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

class HotspotDetail : Serializable {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("banners")
    var banners: List<Banner>? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * A known value for type; nothing here checks type against it, so any string from JSON is
         * kept.
         */
        const val TYPE_HOT_BANNER = "hot_banner"
    }

    /**
     * Banner is Serializable too, so a HotspotDetail holding banners can be serialized as a whole.
     */
    class Banner : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("link")
        var link: String? = null

        @SerializedName("cover")
        var cover: String? = null

        @SerializedName("label")
        var label: Label? = null

        @SerializedName("log_param")
        var logParam: Map<String, String>? = null

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class Label : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("icon")
        var icon: Multi? = null

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
