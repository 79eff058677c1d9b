/*
 * Tracks four loading flags for a page: whole-page failure, list shimmer, header loading and a
 * load-more state. The load-more state takes its values from the LOAD_MORE_ constants in the
 * companion. hashCode and toString check PatchProxy.proxy first and use its result when
 * isSupported. equals has no proxy step and compares the four fields directly.
 */
package com.garnomex.biz.item.groupask.state

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class GaskLoadingData(
    val isPageFail: Boolean = false,
    val isListShimming: Boolean = false,
    val isHeaderLoading: Boolean = false,
    val loadMoreState: Int = LOAD_MORE_NONE
) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * loadMoreState is a plain Int, so values outside these three are accepted without any
         * check. LOAD_MORE_NONE is its default.
         */
        const val LOAD_MORE_NONE = 0
        const val LOAD_MORE_LOADING = 1
        const val LOAD_MORE_ERROR = 2
    }

    override fun equals(other: Any?): Boolean {
        // equals does not call PatchProxy first, so changeQuickRedirect has no effect on equality
        // here.
        if (this === other) return true

        if (other !is GaskLoadingData) return false

        if (isPageFail != other.isPageFail) return false
        if (isListShimming != other.isListShimming) return false
        if (isHeaderLoading != other.isHeaderLoading) return false
        if (loadMoreState != other.loadMoreState) return false

        return true
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8591
        )
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        var result = if (isPageFail) 1 else 0
        result = 31 * result + (if (isListShimming) 1 else 0)
        result = 31 * result + (if (isHeaderLoading) 1 else 0)
        // loadMoreState is added as is. For example, isListShimming true with LOAD_MORE_ERROR
        // gives 0, 1, 31, then 31*31+2 = 963.
        result = 31 * result + loadMoreState
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8592
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "GaskLoadingData(isPageFail=$isPageFail, isListShimming=$isListShimming, isHeaderLoading=$isHeaderLoading, loadMoreState=$loadMoreState)"
    }
}
