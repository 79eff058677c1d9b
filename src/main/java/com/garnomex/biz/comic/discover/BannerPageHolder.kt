/*
 * Supplies one rounded-corner page for the banner carousel. The view-building override creates a
 * single BcyImageView on its first call and returns that same view on every call. The bind
 * override loads the banner's cover into that view through XImageLoader.
 */
package com.garnomex.biz.comic.discover

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.bigkoo.convenientbanner.b.b
import com.facebook.drawee.generic.RoundingParams

class BannerPageHolder : b<Banner> {

    private lateinit var imageView: BcyImageView

    override fun a(context: Context?, position: Int, banner: Banner?) {
        // A bind that comes before the view exists is ignored, so a cover loads only after the
        // view-building override has run.
        if (this::imageView.isInitialized) {
            XImageLoader.getInstance().displayImage(banner?.cover, imageView)
        }
    }

    override fun a(context: Context?): View {
        // The view is built once per holder, and later calls return the same instance.
        if (!this::imageView.isInitialized) {
            imageView = BcyImageView(context).apply {
                val fromCornersRadius = RoundingParams.fromCornersRadius(
                    UIUtils.dip2Px(context, 8F)
                )
                // BITMAP_ONLY rounds the loaded bitmap itself instead of drawing an overlay colour
                // over the corners.
                fromCornersRadius.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
                fromCornersRadius.setBorderWidth(UIUtils.dip2px(0.5F, App.context()).toFloat())
                fromCornersRadius.setBorderColor(
                    ContextCompat.getColor(App.context(), R.color.D_LightGray))
                hierarchy.roundingParams =
                    fromCornersRadius
            }

            val dip2px = UIUtils.dip2px(16, App.context())
            imageView.setPadding(dip2px, 0, dip2px, 0)
        }
        return imageView
    }

}
