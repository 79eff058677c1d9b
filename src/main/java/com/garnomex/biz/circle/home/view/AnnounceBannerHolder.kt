/*
 * Supplies the page view for the announcement banner: a single image view with 8dp rounded corners
 * that shows an Affiche's image. Clicking it logs banner_click through the given track handler and
 * opens the Affiche's link with the "hashtag" source.
 */
package com.garnomex.biz.circle.home.view

import android.content.Context
import android.view.View
import com.calvito.bcywebview.utils.image.ImageCacheManager
import com.garnomex.commonbiz.model.circle.Affiche
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.bigkoo.convenientbanner.b.b
import com.facebook.drawee.generic.RoundingParams

class AnnounceBannerHolder(private val trackHandler: ITrackHandler) : b<Affiche> {
    private var imageView: BcyImageView? = null


    /**
     * The view is created only on the first call; later calls return the same instance and reapply
     * the current touchListener.
     */
    override fun a(context: Context): View {
        if (imageView == null) {
            imageView = BcyImageView(context)
            imageView?.hierarchy?.setRoundingParams(RoundingParams.fromCornersRadius(UIUtils.dip2px(8.0f, context).toFloat())
                    .setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY))
        }
        imageView?.setOnTouchListener(touchListener)
        return imageView!!
    }

    /**
     * This is read only when a(context) runs, so set it before that call for it to take effect.
     */
    var touchListener: View.OnTouchListener? = null

    /**
     * Each call replaces the click listener, so clicks always open the most recently bound
     * Affiche.
     */
    override fun a(context: Context, position: Int, data: Affiche) {
        ImageCacheManager.getImageLoader().displayImage(data.imageUrl, imageView)

        imageView?.setOnClickListener {
            val event = Event.create("banner_click")
            EventLogger.log(trackHandler, event)
            CMC.getService(IPushService::class.java).handlePush(context, data.link.orEmpty(), "hashtag")
        }
    }
}
