/*
 * Exposes a ComicFragment's refreshView, a BcyRefreshLayout, through a bound mutable property
 * reference. PatchProxy is consulted first in both directions via changeQuickRedirect.
 */
package com.garnomex.biz.comic.discover

import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ComicFragmentSelfUpdateData1 internal constructor(target: ComicFragment) : MutablePropertyReference0Impl(target, ComicFragment::class.java, "refreshView", "getRefreshView()Lcom/garnomex/commonbiz/widget/smartrefresh/BcyRefreshLayout;", 0) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Yields either the redirect's result, when isSupported, or the fragment's current
     * refreshView. The field is read at call time, so later reassignments are seen.
     */
    override fun get(): Any? {
        val fixResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            3925
        )
        return if (fixResult.isSupported) {
            fixResult.result
        } else {
            (this.receiver as ComicFragment).refreshView
        }
    }

    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 3924).isSupported) {
            return
        }
        (this.receiver as ComicFragment).refreshView = value as BcyRefreshLayout
    }
}
