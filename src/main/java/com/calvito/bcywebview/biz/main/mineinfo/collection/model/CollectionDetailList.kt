/*
 * Holds one page of feed items parsed from the JSON key items. The list starts empty rather than
 * null, and its setter goes through PatchProxy, skipping the assignment when a patch handles the
 * call.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.garnomex.commonbiz.model.Feed
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.io.Serializable

class CollectionDetailList : Serializable {
    /**
     * Declared as ArrayList<Feed>, so Gson builds every entry as a plain Feed, not a
     * CollectionDetail.
     */
    @SerializedName("items")
    var items: ArrayList<Feed> = ArrayList()
        set(items) {
            if (PatchProxy.isSupport(arrayOf<Any>(items), this, changeQuickRedirect, false, 2496,
                    arrayOf<Class<*>>(ArrayList::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(items), this, changeQuickRedirect, false, 2496,
                    arrayOf<Class<*>>(ArrayList::class.java), Void.TYPE)
                return
            }
            field = items
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
