/*
 * Gson-mapped, Serializable model of a hot search rank response: a list of cards, each of which
 * may carry a keyword with an icon and an action, plus a list of selectable catalogs and a since
 * value.
 */
package com.garnomex.biz.search.api

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HotSearchRankData : Serializable {

    @SerializedName("content_list")
    var contentList: ArrayList<HotSearchCard>? = null

    @SerializedName("catalog_list")
    var catalogList: ArrayList<HotSearchCatalog>? = null

    @SerializedName("since")
    var since: Long = 0L

    class HotSearchCatalog : Serializable {

        /**
         * Gson uses the no-argument constructor, so -1 stays when the JSON has no catalog_id.
         */
        @SerializedName("catalog_id")
        var catalogId: Long = -1L

        @SerializedName("name")
        var name: String? = null

        @SerializedName("selected")
        var selected: Boolean = false
    }

    class HotSearchCard : Serializable {

        @SerializedName("card_type")
        var cardType: String? = null

        @SerializedName("hot_search_word")
        var hotSearchWord: HotSearchWord? = null
    }

    /**
     * All parameters have defaults, which gives the class a no-argument constructor, so fields
     * missing from the JSON stay null.
     */
    data class HotSearchWord(

        @SerializedName("key_word")
        var keyWord: String? = null,

        @SerializedName("icon_info")
        var iconInfo: IconInfo? = null,

        @SerializedName("action")
        var action: String? = null

    ) : Serializable {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class IconInfo : Serializable {

        @SerializedName("h")
        var h: Int = 0

        @SerializedName("url")
        var url: String? = null

        @SerializedName("w")
        var w: Int = 0
    }
}
