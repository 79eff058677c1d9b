/*
 * Describes one search tab: an optional name, an optional tab_type string and a flag for showing
 * publish time that defaults to false. All three fields are mutable and all three feed equals and
 * hashCode. Changing any of them after the tab is stored in a hash set, or used as a map key, can
 * make it impossible to find.
 */
package com.garnomex.commonbiz.model.search

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SearchTab(
    @SerializedName("name")
    var name: String?,
    @SerializedName("tab_type")
    var tabType: String?,
    @SerializedName("display_publish_time")
    var displayPublishTime: Boolean = false
) : Serializable{
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val patchResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 20009)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        if (this === other) return true
        if (other !is SearchTab) return false

        if (name != other.name) return false
        if (tabType != other.tabType) return false
        if (displayPublishTime != other.displayPublishTime) return false

        return true
    }

    override fun hashCode(): Int {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20008)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        var result = name?.hashCode() ?: 0
        result = 31 * result + (tabType?.hashCode() ?: 0)
        // The flag adds 1 or 0 directly. Example: with name and tabType both null and the flag
        // true, the hash is 31*(31*0+0)+1 = 1.
        result = 31 * result + (if (displayPublishTime) 1 else 0)
        return result
    }

    override fun toString(): String {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20011)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return "SearchTab(name=$name, tabType=$tabType, displayPublishTime=$displayPublishTime)"
    }
}
