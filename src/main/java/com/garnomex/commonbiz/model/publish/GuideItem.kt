/*
 * Holds one guide entry read with Gson: an optional list of texts and an avatar flag that defaults
 * to false when the constructor omits it. Each of equals, hashCode and toString first calls
 * PatchProxy.proxy with the shared changeQuickRedirect. When the returned result reports
 * isSupported, that result is cast and returned, and the built-in logic below is skipped.
 */
package com.garnomex.commonbiz.model.publish

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GuideItem(
    @SerializedName("texts")
    var texts: List<String>?,
    @SerializedName("show_avatar")
    var showAvatar: Boolean = false
) : Serializable{

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val patchResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19988)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        if (this === other) return true
        if (other !is GuideItem) return false

        // List equality compares elements in order, and a null list equals only another null list.
        if (texts != other.texts) return false
        if (showAvatar != other.showAvatar) return false

        return true
    }

    override fun hashCode(): Int {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19987)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        // Example: with texts null and showAvatar true, the result is 31*0+1 = 1.
        var result = texts?.hashCode() ?: 0
        result = 31 * result + (if (showAvatar) 1 else 0)
        return result
    }

    override fun toString(): String {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19990)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return "GuideItem(texts=$texts, showAvatar=$showAvatar)"
    }
}
