/*
 * Maps search settings from JSON: an optional flag for collection tags and an optional list of
 * SearchTab entries. Equality checks the flag and then the list, and the list compares tabs in
 * order through SearchTab.equals. Each override first asks PatchProxy.proxy and returns its cast
 * result when isSupported is set.
 */
package com.garnomex.commonbiz.model.search

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SearchConfig(
    @SerializedName("collection_tag_enable")
    var collectionTagEnable: Boolean?,
    @SerializedName("search_tabs")
    var searchTabs: List<SearchTab>?
) : Serializable{
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val patchResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 20004)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        if (this === other) return true
        if (other !is SearchConfig) return false

        // A null flag is not equal to false, so a missing key and an explicit false compare as
        // different.
        if (collectionTagEnable != other.collectionTagEnable) return false
        if (searchTabs != other.searchTabs) return false

        return true
    }

    override fun hashCode(): Int {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20003)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        // Example: a true flag hashes to 1231 and a null list adds 0, giving 31*1231 = 38161.
        var result = collectionTagEnable?.hashCode() ?: 0
        result = 31 * result + (searchTabs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20005)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return "SearchConfig(collectionTagEnable=$collectionTagEnable, searchTabs=$searchTabs)"
    }


}
