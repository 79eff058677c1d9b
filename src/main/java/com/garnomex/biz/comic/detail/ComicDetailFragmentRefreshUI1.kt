/*
 * Wraps one ComicDetailFragment's introView as a mutable property reference. The get method
 * returns the fragment's TextView and set replaces it, and each first offers the call to
 * PatchProxy through changeQuickRedirect.
 */
package com.garnomex.biz.comic.detail

import android.widget.TextView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ComicDetailFragmentRefreshUI1 internal constructor(target: ComicDetailFragment) : MutablePropertyReference0Impl(target, ComicDetailFragment::class.java, "introView", "getIntroView()Landroid/widget/TextView;", 0) {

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
            3823
        )
        return if (fixResult.isSupported) {
            fixResult.result
        } else {
            (this.receiver as ComicDetailFragment).introView
        }
    }

    /**
     * The value is cast to a non-null TextView, so a null or any other type throws unless the
     * redirect handles the call.
     */
    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 3822).isSupported) {
            return
        }
        (this.receiver as ComicDetailFragment).introView = value as TextView
    }
}
