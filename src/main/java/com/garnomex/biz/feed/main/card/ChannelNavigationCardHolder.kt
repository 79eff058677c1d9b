/*
 * Shows a feed card holding a paged carousel of channel banners, with up to four banners on each
 * page. bindFeed cuts the feed's banner list into BannerGroup pages and passes them to the
 * ConvenientBanner. The carousel then uses one BannerPageHolder per page to inflate four slots and
 * fill them. Each filled slot gets an impression binding on the card's shared
 * SimpleImpressionManager and a click listener. Both log through a BannerTrackHandler that adds
 * that banner's logParam. The card's own visibility changes pause and resume that shared manager.
 */
package com.garnomex.biz.feed.main.card

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.facebook.imagepipeline.common.ResizeOptions
import org.json.JSONObject

class ChannelNavigationCardHolder(itemView: View) :
    ListViewHolder<Any>(itemView) {

    companion object {
        /**
         * The page layout has exactly four slots (banner_1 to banner_4), and the page holder
         * indexes them from 0 until pageSize, so this value must not exceed four.
         */
        const val pageSize = 4

        /**
         * Square cover edge taken as 17% of the real screen width, truncated to an integer: a
         * 1080px-wide screen gives 183px. It is computed once, on first access.
         */
        val coverSize by lazy {
            (UIUtils.getRealScreenWidth(App.context()) * 0.17).toInt()
        }
        /**
         * Carousel height is 52dp converted to pixels plus one cover edge, so one row of covers
         * and their titles fits.
         */
        val bannerHeight by lazy {
            UIUtils.dip2px(52, App.context()) + coverSize
        }
        val coverOptions by lazy {
            CommonImageOptions().apply {
                resizeOptions = ResizeOptions.forSquareSize(coverSize)
                setImageOnFail(R.drawable.feed_channel_navigation_cover_placeholder)
                setImageOnLoading(R.drawable.feed_channel_navigation_cover_placeholder)
            }
        }

        /**
         * Passes the card itself as the track handler and its impression manager, so every page
         * reports under this card's tracking.
         */
        private fun createPageHolder(holder: ChannelNavigationCardHolder) = BannerPageHolder(holder, holder.impressionManager)

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?) =
            ChannelNavigationCardHolder(inflater.inflate(R.layout.biz_feed_channel_navigation_card, parent, false))
    }

    /**
     * Shared by every page holder of this card, so a single pause or resume call covers all of its
     * slots.
     */
    private val impressionManager = SimpleImpressionManager()
    private val banner = itemView.findViewById<ConvenientBanner<BannerGroup>>(R.id.banner)
    private var pages: List<BannerGroup>? = null

    init {
        banner.setPageIndicator(intArrayOf(R.drawable.page_indicator_rect_lightgray,
            R.drawable.page_indicator_rect_gray))
        // If the view has no layout params yet, the safe call skips setting the height.
        banner.layoutParams?.height = bannerHeight
    }

    override fun bindData(data: Any?) {
        // Any value that is not a Feed, including null, makes this cast throw.
        bindFeed(data as Feed)
    }

    fun bindFeed(data: Feed) {
        super.bindData(data)
        val bannerDetail = data.bannerDetail
        val banners = bannerDetail?.banners
        val totalCount = banners?.size ?: 0
        // Split the banners into pages of pageSize items each
        val pageCount = (totalCount + pageSize - 1) / pageSize
        // With 10 banners, pageCount is (10 + 3) / 4 = 3, and the pages cover indices 0–3, 4–7 and
        // 8–9. With no banners, pageCount is 0 and the lambda never runs, so the `!!` is never
        // evaluated.
        pages = (0 until pageCount).map { i ->
            BannerGroup(
                banners!!.subList(i * pageSize, Math.min((i + 1) * pageSize, totalCount))
            )
        }
        // A missing or empty banner list removes the carousel from layout rather than showing an
        // empty strip.
        if (totalCount < 1) {
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
            banner.setCanLoop(false)
            // The factory lambda builds a new page holder each time the carousel asks for one.
            banner.setPages({ createPageHolder(this) }, pages)
            banner.a(pageCount > 1)
        }
    }

    override fun handleTrackEvent(event: Event) {
        super.handleTrackEvent(event)
        // These two fixed params are added after whatever the base handler adds.
        event.addParams("banner_impression_type", "guide_banner")
        event.addParams("position", "channel_guide_banner")
    }

    override fun onVisibilityChanged(visible: Boolean, secondary: Boolean) {
        super.onVisibilityChanged(visible, secondary)
        // Secondary visibility changes leave the impression state untouched, and only primary ones
        // pause or resume it.
        if (secondary) return
        if (visible) {
            impressionManager.resumeImpressions()
        } else {
            impressionManager.pauseImpressions()
        }
    }

    class BannerGroup(
        val banners: List<Banner>
    )

    class BannerPageHolder(
        trackHandler: ITrackHandler,
        impressionManager: ImpressionManager<*>
    ) : com.bigkoo.convenientbanner.b.b<BannerGroup> {
        private val impressionManager = impressionManager
        private val trackHandler = trackHandler
        private lateinit var vBanners: List<ImpressionConstraintLayout>
        private lateinit var ivCovers: List<BcyImageView>
        private lateinit var tvTitles: List<TextView>
        private lateinit var vRoot: View

        /**
         * Builds one page view. The page is inflated with no parent, so explicit
         * match-parent/wrap-content params are set. Each cover is forced to the square coverSize,
         * matching the resize size in coverOptions.
         */
        override fun a(context: Context): View {
            vRoot = LayoutInflater.from(context).inflate(R.layout.biz_feed_channel_navigation_card_page, null)
            vRoot.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            vBanners = listOf(
                vRoot.findViewById(R.id.banner_1),
                vRoot.findViewById(R.id.banner_2),
                vRoot.findViewById(R.id.banner_3),
                vRoot.findViewById(R.id.banner_4))
            ivCovers = vBanners.map { banner ->
                banner.findViewById<BcyImageView>(R.id.cover).apply {
                    layoutParams.width = coverSize
                    layoutParams.height = coverSize
                }
            }
            tvTitles = vBanners.map { it.findViewById<TextView>(R.id.title) }
            return vRoot
        }

        /**
         * Fills slots 0 to 3 from this group. Slots beyond the group's size become INVISIBLE
         * rather than GONE, so they still take up space and the filled slots keep their positions.
         * The last page of 10 banners shows slots 0 and 1 and hides slots 2 and 3. Impressions and
         * click listeners are bound again on every call.
         */
        override fun a(context: Context, position: Int, data: BannerGroup) {
            val totalCount = data.banners.size
            for (i in 0 until pageSize) {
                if (i < totalCount) {
                    val banner = data.banners[i]
                    vBanners[i].visibility = View.VISIBLE
                    XImageLoader.getInstance().displayImage(banner.cover, ivCovers[i], coverOptions)
                    tvTitles[i].text = banner.title

                    val handler = BannerTrackHandler(banner, trackHandler)
                    impressionManager.bindEventImpression(SimpleImpressionItem(), vBanners[i],
                        OnVisibilityChangedListener { handleImpressionVisible(handler, it) })
                    vBanners[i].setOnClickListener { handleBannerClick(handler, context, banner, it) }
                } else {
                    vBanners[i].visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Adds the banner's logParam string, parsed as a JSON object, to each event logged through
         * it. Nothing is added when logParam is null.
         */
        private class BannerTrackHandler (
            private val banner: Banner,
            handler: ITrackHandler
        ) : TrackHandlerWrapper(handler) {
            override fun handleTrackEvent(event: Event) {
                val logParam = banner.logParam
                if (logParam != null) {
                    event.addParams(JSONObject(logParam))
                }
            }
        }

        companion object {
            /**
             * Logs only when a slot becomes visible. Going out of view logs nothing.
             */
            private fun handleImpressionVisible(trackHandlerWrapper: BannerTrackHandler, visible: Boolean) {
                if (visible) {
                    EventLogger.log(trackHandlerWrapper, Event.create("banner_impression"))
                }
            }

            private fun handleBannerClick(trackHandlerWrapper: BannerTrackHandler,
                                          context: Context, banner: Banner, v: View) {
                // The entrance is set before the deep link opens. The click event is logged
                // afterwards, whether or not the banner has a link.
                EntranceManager.getInstance().setEntrance("channel_guide_banner", trackHandlerWrapper)
                val link = banner.link
                if (link != null) {
                    DeepLinkDispatcher2.openDeepLink(context, Uri.parse(link), true)
                }
                EventLogger.log(trackHandlerWrapper, Event.create("banner_click"))
            }
        }
    }
}
