/*
 * Wraps a response's "items" array as Feed objects; the list starts as an empty ArrayList, so a
 * missing key leaves it empty rather than null.
 */
package com.garnomex.commonbiz.model.collection

import com.garnomex.commonbiz.model.Feed
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CollectionDetailList : Serializable {
    @SerializedName("items")
    var items: List<Feed> = ArrayList()
        set(value) {
            // A supported PatchProxy result skips the assignment entirely.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19893).isSupported) {
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
