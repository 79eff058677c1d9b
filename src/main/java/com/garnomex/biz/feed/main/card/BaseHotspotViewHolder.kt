/*
 * Builds a feed card for hotspot items: a title plus a row of banner views, where each subclass
 * supplies the banner layout through createBannerView. bindFeed empties the banner container and
 * refills it. It wires each banner to a click handler that opens the banner's link, and to the
 * impression manager that bindImpression stored earlier. Because bindFeed reads that stored
 * manager, bindImpression has to run before bindFeed for banner impressions to be tracked. Click
 * and impression handling sit in the companion as static helpers that receive the holder, banner
 * and feed explicitly.
 */
package com.garnomex.biz.feed.main.card

import com.bytedance.article.common.impression.OnVisibilityChangedListener
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.biz.feed.R
import com.garnomex.biz.feed.report.HotBannerExposureStore
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

abstract class BaseHotspotViewHolder(itemView: View) : ListViewHolder<Feed>(itemView) {
    override fun onRecycled() {}

    private val titleView: TextView
    private val bannersContainer: LinearLayout
    private val layoutInflater: LayoutInflater
    /**
     * Set only by bindImpression; while it is null, bindFeed attaches no impression listeners to
     * banners.
     */
    private var impressionManager: ImpressionManager<*>? = null
    override fun bindData(o: Feed) {
        bindFeed(o)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, quickRedirect, false, 5315).isSupported) {
            return
        }
        // Binding a feed equal to the current data does nothing, so the banners are not torn down
        // and re-created.
        if (feed == data) {
            return
        }
        super.bindData(feed)

        // content
        val hotspotDetail = feed.hotspotDetail
        titleView.text = hotspotDetail.title

        // banners
        bannersContainer.removeAllViews()
        // The container was just emptied, so a recycled holder never keeps the previous feed's
        // banners; a null banner list leaves the container empty.
        val banners = feed.hotspotDetail.banners
        if (null != banners) {
            var i = 0
            val size = banners.size
            while (i < size) {
                val banner = banners[i]
                // banner positions passed to subclasses start at 1
                val bannerView = createBannerView(i + 1, banner, layoutInflater, bannersContainer)

                // impression
                if (bannerView is ImpressionView) {
                    // Only banner views that implement ImpressionView are registered; the listener
                    // captures this banner and feed, so each visibility event reports its own
                    // item.
                    val e = impressionManager
                    e?.bindEventImpression(SimpleImpressionItem(), bannerView
                    , OnVisibilityChangedListener { visible: Boolean -> onBannerImpressionVisibilityChanged(banner, this@BaseHotspotViewHolder, feed, visible) })
                }
                // Every banner gets a click listener, whether or not it takes part in impression
                // tracking.
                bannerView.setOnClickListener { view -> onBannerClick(banner, this@BaseHotspotViewHolder, view) }
                bannersContainer.addView(bannerView)
                i++
            }
        }
    }

    /**
     * Called once per banner in list order with a 1-based index, so three banners give 1, 2, 3;
     * bindFeed itself adds the returned view to parent.
     */
    abstract fun createBannerView(index: Int, banner: Banner, inflater: LayoutInflater, parent: ViewGroup): View

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, quickRedirect, false, 5316).isSupported) {
            return
        }
        super.handleTrackEvent(event)
        // These two fixed parameters are added after the parent's handling of the event.
        event.addParams("banner_impression_type", "hotspot")
        event.addParams("position", "feed_hotspot_banner")
    }

    override fun bindImpression(impressionManager: ImpressionManager<*>?, visibilityListener: ListViewHolder.VisibilityListener<*, *>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(impressionManager, visibilityListener), this, quickRedirect, false, 5317).isSupported) {
            return
        }
        super.bindImpression(impressionManager, visibilityListener)
        this.impressionManager = impressionManager
    }

    companion object {
        /**
         * Shared by every instance; each PatchProxy call in this class passes it, and when the
         * call reports isSupported the method returns without running its own body.
         */
        var quickRedirect: ChangeQuickRedirect? = null
        private fun onBannerImpressionVisibilityChanged(banner: Banner, holder: BaseHotspotViewHolder, feed: Feed, visible: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any>(banner, holder, feed, visible), null, quickRedirect, true, 5314).isSupported) {
                return
            }
            // Fires on every change to visible with no deduplication here, so a banner scrolled
            // into view twice logs twice and reports the feed exposed twice.
            if (visible) {
                val event = Event.create("banner_impression")
                if (banner.logParam != null) {
                    event.addParams(JSONObject(banner.logParam))
                }
                EventLogger.log(holder, event)
                HotBannerExposureStore.onFeedExposed(feed)
            }
        }

        private fun onBannerClick(banner: Banner, holder: BaseHotspotViewHolder, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(banner, holder, view), null, quickRedirect, true, 5318).isSupported) {
                return
            }
            val link = banner.link
            // Without a context, or without a non-empty link, nothing opens and no click is
            // logged.
            if (view.context == null || link == null || link.length <= 0) {
                return
            }

            // set entrance
            EntranceManager.getInstance().setEntrance("feed_hotspot_banner", holder)
            // The entrance is set before navigation is requested, so it is already in place when
            // the deep link is dispatched.
            DeepLinkDispatcher2.openDeepLink(view.context, Uri.parse(banner.link), true)

            // banner_click is logged only after navigation has been requested, with the banner's
            // logParam JSON merged in when present.
            val event = Event.create("banner_click")
            if (banner.logParam != null) {
                event.addParams(JSONObject(banner.logParam))
            }
            EventLogger.log(holder, event)
        }
    }

    init {
        // Views are looked up once here, so the item layout must contain tv_title and ll_banners.
        titleView = itemView.findViewById(R.id.tv_title)
        bannersContainer = itemView.findViewById(R.id.ll_banners)
        layoutInflater = LayoutInflater.from(itemView.context)
    }
}
