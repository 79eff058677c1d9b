/*
 * Envelope whose detail key holds one CollectionDetail; detail stays null when the JSON lacks that
 * key, so callers must check it.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect

import java.io.Serializable

class CollectionDetailWrapper : Serializable {
    @SerializedName("detail") var detail: CollectionDetail? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
