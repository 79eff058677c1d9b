/*
 * Groups three optional GuideItem entries, read from the JSON keys bubble, hint and template.
 * Equality and hashing call GuideItem's own equals and hashCode, so two guides match when each
 * slot is null in both or holds equal items. As in GuideItem, every override first lets
 * PatchProxy.proxy supply the result.
 */
package com.garnomex.commonbiz.model.publish

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PublishGuide (
    @SerializedName("bubble")
    var bubble: GuideItem?,
    @SerializedName("hint")
    var hint: GuideItem?,
    @SerializedName("template")
    var template: GuideItem?
) : Serializable{
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        // The argument array carries other, so a result supplied by the proxy can depend on the
        // object being compared.
        val patchResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19995)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        if (this === other) return true
        if (other !is PublishGuide) return false

        if (bubble != other.bubble) return false
        if (hint != other.hint) return false
        if (template != other.template) return false

        return true
    }

    override fun hashCode(): Int {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19994)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        // Example: if bubble hashes to 5, hint is null and template hashes to 2, the steps give 5,
        // then 31*5+0 = 155, then 31*155+2 = 4807.
        var result = bubble?.hashCode() ?: 0
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (template?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19997)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return "PublishGuide(bubble=$bubble, hint=$hint, template=$template)"
    }
}
