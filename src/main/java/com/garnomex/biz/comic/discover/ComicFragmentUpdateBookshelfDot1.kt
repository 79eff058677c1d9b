/*
 * Provides get and set for a ComicFragment's bookshelfDot DotContainer as a bound mutable property
 * reference. Each accessor passes its arguments (none for get, the new value for set) to
 * PatchProxy with changeQuickRedirect. It falls through to the fragment field only when the result
 * is not supported.
 */
package com.garnomex.biz.comic.discover

import com.garnomex.commonbiz.widget.viewgroup.DotContainer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ComicFragmentUpdateBookshelfDot1 internal constructor(target: ComicFragment) : MutablePropertyReference0Impl(target, ComicFragment::class.java, "bookshelfDot", "getBookshelfDot()Lcom/garnomex/commonbiz/widget/viewgroup/DotContainer;", 0) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun get(): Any? {
        val fixResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            3929
        )
        return if (fixResult.isSupported) {
            fixResult.result
        } else {
            (this.receiver as ComicFragment).bookshelfDot
        }
    }

    /**
     * The value is cast to DotContainer, so a null or any other type throws.
     */
    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 3928).isSupported) {
            return
        }
        (this.receiver as ComicFragment).bookshelfDot = value as DotContainer
    }
}
