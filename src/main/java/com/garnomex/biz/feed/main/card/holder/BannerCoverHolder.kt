/*
 * Shows one banner's cover image in a rounded image view. The one-argument a builds the view once
 * and caches it in imageView, and the three-argument a loads data.cover into that cached view. The
 * second a depends on the first having run, because it passes imageView, which stays null until
 * then.
 */
package com.garnomex.biz.feed.main.card.holder

import android.content.Context
import android.view.View
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.bytedance.common.utility.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.generic.RoundingParams

class BannerCoverHolder : com.bigkoo.convenientbanner.b.b<Banner> {

    private var imageView: BcyImageView? = null

    override fun a(context: Context): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 5441)
        if (result.isSupported) {
            return result.result as View
        }
        // The view is created on the first call only, and later calls return the same instance.
        // The corner radius is therefore fixed at creation, even if the primary style changes
        // afterwards.
        if (imageView == null) {
            imageView = BcyImageView(context)
            // The radius is 8 dp when the primary style's isSkippable is true and 4 dp otherwise,
            // converted to pixels for this context. BITMAP_ONLY rounds the bitmap itself instead
            // of drawing an overlay.
            imageView!!.hierarchy
                    .setRoundingParams(RoundingParams
                            .fromCornersRadius(UIUtils.dip2Px(context,
                                    if (FeedManager.getInstance().getPrimaryStyle().isSkippable) 8f else 4f))
                            .setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY))
        }
        return imageView!!
    }

    override fun a(context: Context, position: Int, data: Banner) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, data), this, changeQuickRedirect, false, 5440).isSupported) {
            return
        }
        ImageCacheManager.getImageLoader().displayImage(data.cover, imageView)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
