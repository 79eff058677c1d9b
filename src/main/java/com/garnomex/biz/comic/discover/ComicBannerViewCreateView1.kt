/*
 * Gives bound read and write access to a ComicBannerView's imageView through the
 * property-reference get and set methods. Each accessor asks PatchProxy first, passing the shared
 * changeQuickRedirect. A supported result short-circuits the call; otherwise the banner's own
 * field is used.
 */
package com.garnomex.biz.comic.discover

import com.garnomex.commonbiz.widget.image.BcyImageView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ComicBannerViewCreateView1 internal constructor(target: ComicBannerView) : MutablePropertyReference0Impl(target, ComicBannerView::class.java, "imageView", "getImageView()Lcom/garnomex/commonbiz/widget/image/BcyImageView;", 0) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * When the redirect reports isSupported, its result is returned as-is and typed Any?, so it
     * need not be a BcyImageView.
     */
    override fun get(): Any? {
        val fixResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            3900
        )
        return if (fixResult.isSupported) {
            fixResult.result
        } else {
            (this.receiver as ComicBannerView).imageView
        }
    }

    override fun set(value: Any?) {
        if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 3899).isSupported) {
            return
        }
        (this.receiver as ComicBannerView).imageView = value as BcyImageView
    }
}
