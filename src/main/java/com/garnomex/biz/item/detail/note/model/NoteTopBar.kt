/*
 * Wraps one nullable Complex. equals, hashCode and toString first call PatchProxy.proxy and use
 * its result when supported; otherwise each depends only on complex.
 */
package com.garnomex.biz.item.detail.note.model

import com.garnomex.commonbiz.model.Complex
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class NoteTopBar(
    var complex: Complex? = null
) {
    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, redirector, false, 6690)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteTopBar) return false

        // Delegates to Complex's own equals, so two bars with null complex are equal.
        if (complex != other.complex) return false

        return true
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6689)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // A null complex hashes to 0, matching equals, which treats two nulls as equal.
        return complex?.hashCode() ?: 0
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6691)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return "NoteTopBar(complex=$complex)"
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
