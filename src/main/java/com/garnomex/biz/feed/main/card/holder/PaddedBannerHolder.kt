/*
 * Shows a banner cover in an image view with 8 dp horizontal padding, 6 dp rounded corners and a
 * gray placeholder while loading and on failure. The one-argument a builds and caches the view,
 * and the three-argument a loads data.cover into it with the shared image options. The
 * one-argument a must therefore run before any cover is loaded.
 */
package com.garnomex.biz.feed.main.card.holder

import android.content.Context
import android.view.View
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.generic.RoundingParams

class PaddedBannerHolder : com.bigkoo.convenientbanner.b.b<Banner> {

    private var imageView: BcyImageView? = null
    /**
     * Converts dp to pixels by hand with the app context's density, adding 0.5 before truncation
     * so the value rounds to the nearest pixel. For example, density 3 gives 8*3+0.5 = 24.5, which
     * truncates to 24 px.
     */
    private val padding = (8 * App.context().resources.displayMetrics.density + 0.5f).toInt()
    /**
     * This stays a Float for RoundingParams, so the added 0.5 is never truncated away. At density
     * 2 the radius is 12.5 px.
     */
    private val cornerRadius = (6 * App.context().resources.displayMetrics.density + 0.5f)

    /**
     * The options are built on first access and then reused for every load by this holder.
     */
    private val imageOptionsLazy = lazy {
        CommonImageOptions().apply {
            setImageOnFail(R.color.D_CustomGray)
            setImageOnLoading(R.color.D_CustomGray)
        }
    }
    private val imageOptions: CommonImageOptions
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 5444)
            if (result.isSupported) {
                return result.result as CommonImageOptions
            }
            return imageOptionsLazy.value
        }

    override fun a(context: Context): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 5445)
        if (result.isSupported) {
            return result.result as View
        }
        if (imageView == null) {
            imageView = BcyImageView(context)
            imageView!!.hierarchy
                    .setRoundingParams(RoundingParams
                            .fromCornersRadius(cornerRadius)
                            .setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY))
            // Padding is applied on the left and right only, so the image is inset horizontally
            // and keeps its full height.
            imageView!!.setPadding(padding, 0, padding, 0)
        }
        return imageView!!
    }

    override fun a(context: Context, position: Int, data: Banner) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, position, data), this, changeQuickRedirect, false, 5443).isSupported) {
            return
        }
        ImageCacheManager.getImageLoader().displayImage(data.cover, imageView, imageOptions)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
