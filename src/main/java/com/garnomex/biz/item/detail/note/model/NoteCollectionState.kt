/*
 * Holds a note's collection together with whether the user follows it. It is a data class whose
 * equals, hashCode and toString are written out by hand. Each of these first asks the proxy and,
 * when isSupported, returns the proxy's result instead of using the fields. Equality and hash
 * cover both properties, so two states match only when collection and followed both match. Both
 * properties are var, so changing one after the state is stored in a hash set or map changes its
 * hash.
 */
package com.garnomex.biz.item.detail.note.model

import com.garnomex.commonbiz.model.NovelCollection
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class NoteCollectionState(var collection: NovelCollection? = null, var followed: Boolean = false) {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 6664)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteCollectionState) return false
        if (collection != other.collection) return false
        if (followed != other.followed) return false
        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6663)
        if (result.isSupported) {
            return result.result as Int
        }
        var result1 = collection?.hashCode() ?: 0
        // Example: a null collection with followed true gives 31*0+1 = 1.
        result1 = 31 * result1 + (if (followed) 1 else 0)
        return result1
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 6666)
        if (result.isSupported) {
            return result.result as String
        }
        return "NoteCollection(collection=$collection, followed=$followed)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
