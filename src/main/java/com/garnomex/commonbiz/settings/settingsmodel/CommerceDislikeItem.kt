/*
 * Serializable model whose Gson @SerializedName annotations map the dislike_id and dislike_text
 * keys onto its fields, which start at -1 and "".
 */
package com.garnomex.commonbiz.settings.settingsmodel

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommerceDislikeItem : Serializable {
    @SerializedName("dislike_id")
    var dislikeId: Int = -1
    @SerializedName("dislike_text")
    var dislikeText: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 20559).isSupported) return
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
