/*
 * Holds one collection's detail, adding collection fields to those inherited from Feed.
 * @SerializedName ties each annotated property to its JSON key, so the annotation strings, not the
 * property names, must match incoming data. The three String setters first call PatchProxy and
 * store the value only when the result's isSupported is false. Gson's default reflective adapter
 * writes backing fields directly, so that check applies only to assignments made from code.
 */
package com.garnomex.commonbiz.model.collection

import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.User
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

class CollectionDetail : Feed() {

    @SerializedName("collection_id")
    var collectionId = ""
        set(value) {
            // The last argument differs per setter (19891 here, 19890 for title, 19892 for intro);
            // if isSupported is true, the assignment is dropped and the old value stays.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19891).isSupported) {
                return
            }
            field = value
        }

    @SerializedName("first_item_id")
    var firstItemId: String? = null

    @SerializedName("title")
    var title = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19890).isSupported) {
                return
            }
            field = value
        }

    @SerializedName("intro")
    var intro = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19892).isSupported) {
                return
            }
            field = value
        }

    @SerializedName("cover_uri")
    var cover: String? = null

    @SerializedName("subscribe_num")
    var subscribeNum: Long = 0

    @SerializedName("article_num")
    var articleNum: Long = 0

    @SerializedName("pv")
    var pv: Long = 0

    @SerializedName("bClosed")
    var closed: Boolean = false

    @SerializedName("bSubscribed")
    var followed = false

    @SerializedName("user")
    var user: User? = null

    @SerializedName("tags")
    var tags: List<CircleStatus>? = null

    @SerializedName("mtime")
    var mTime: Long = 0

    var isPositiveSort = true

    var showType = 0

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
