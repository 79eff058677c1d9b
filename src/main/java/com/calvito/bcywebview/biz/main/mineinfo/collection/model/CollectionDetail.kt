/*
 * Holds one collection's detail as parsed by Gson, mapping JSON keys such as collection_id and
 * bSubscribed onto Kotlin properties on top of what Feed declares. The three string properties
 * default to empty strings rather than null. Each of their setters asks PatchProxy first: when it
 * reports a patch for that setter, the call is dispatched to the patch and the backing field stays
 * untouched.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.User
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Extends Feed, so a CollectionDetail can be handled wherever a Feed is expected, with the
 * collection fields added.
 */
class CollectionDetail : Feed() {
    @SerializedName("pv") var pv: Long = 0
    @SerializedName("collection_id")
    var collectionId = ""
        set(collectionId) {
            // The number after false identifies this setter to PatchProxy; each patched method in
            // these files passes its own distinct number alongside its argument and return types.
            if (PatchProxy.isSupport(arrayOf<Any>(collectionId), this, changeQuickRedirect, false, 2493,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(collectionId), this, changeQuickRedirect, false, 2493,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = collectionId
        }
    @SerializedName("user") var user: User? = null
    @SerializedName("tags") var tags: List<CircleStatus>? = null
    @SerializedName("title")
    var title = ""
        set(title) {
            if (PatchProxy.isSupport(arrayOf<Any>(title), this, changeQuickRedirect, false, 2494,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(title), this, changeQuickRedirect, false, 2494,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = title
        }
    @SerializedName("intro")
    var intro = ""
        set(intro) {
            if (PatchProxy.isSupport(arrayOf<Any>(intro), this, changeQuickRedirect, false, 2495,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(intro), this, changeQuickRedirect, false, 2495,
                    arrayOf<Class<*>>(String::class.java), Void.TYPE)
                return
            }
            field = intro
        }
    @SerializedName("cover_uri") var cover: String? = null
    @SerializedName("article_num") var articleNum: Long = 0  //作品个数
    @SerializedName("subscribe_num") var subscribeNum: Long = 0  //关注个数
    @SerializedName("mtime") var mTime: Long = 0
    /**
     * The JSON key bSubscribed fills followed; renaming the property leaves parsing intact as long
     * as the annotation string keeps matching the key.
     */
    @SerializedName("bSubscribed") var followed: Boolean = false
    @SerializedName("bClosed") var closed: Boolean = false

    companion object {
        /**
         * One value shared by every instance through the companion and handed to PatchProxy on
         * each setter call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
