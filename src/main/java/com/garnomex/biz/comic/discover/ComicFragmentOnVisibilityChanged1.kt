/*
 * Binds the floatIv image view of one ComicFragment to a mutable property reference: get returns
 * it and set reassigns it.
 */
package com.garnomex.biz.comic.discover

import com.garnomex.commonbiz.widget.image.BcyImageView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ComicFragmentOnVisibilityChanged1 internal constructor(target: ComicFragment) : MutablePropertyReference0Impl(target, ComicFragment::class.java, "floatIv", "getFloatIv()Lcom/garnomex/commonbiz/widget/image/BcyImageView;", 0) {

    /**
     * This static redirect is handed to PatchProxy by both accessors. It is shared by every
     * instance of this class, not held per fragment.
     */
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
            3922
        )
        return if (fixResult.isSupported) {
            fixResult.result
        } else {
            (this.receiver as ComicFragment).floatIv
        }
    }

    /**
     * Returns before touching the fragment if the redirect handles the write. A null or
     * non-BcyImageView value makes the cast throw.
     */
    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 3921).isSupported) {
            return
        }
        (this.receiver as ComicFragment).floatIv = value as BcyImageView
    }
}
