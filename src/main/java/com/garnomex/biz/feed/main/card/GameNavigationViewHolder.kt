/*
 * Shows a feed's banner list as a row of cover images, where tapping a cover opens that banner's
 * link and logs a click. bindData goes to bindFeed, which stores the feed and calls updateBanners.
 * updateBanners hides the row when there are no banners, grows the pool of image views when
 * banners outnumber them, shows only as many views as there are banners, then calls
 * bindBannerImages to size and load each cover. Cover size is derived once per holder from the
 * screen width through two lazies. Every method first asks PatchProxy and, when the proxy reports
 * supported, returns its result instead of running the body.
 */
package com.garnomex.biz.feed.main.card

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GameNavigationViewHolder constructor(
    itemView: View,
) : ListViewHolder<Any>(itemView) {

    private val navigationContainer: LinearLayout =
        itemView.findViewById(R.id.game_navigation_container)
    /**
     * Starts with the four covers from the layout. ensureImageViews only appends to this pool and
     * never removes views, so surplus views stay in the container and are hidden rather than
     * dropped.
     */
    private val coverViews = mutableListOf<BcyImageView>(
        itemView.findViewById(R.id.iv_game_navigation_cover_1),
        itemView.findViewById(R.id.iv_game_navigation_cover_2),
        itemView.findViewById(R.id.iv_game_navigation_cover_3),
        itemView.findViewById(R.id.iv_game_navigation_cover_4)
    )

    /**
     * Computed on first access and then cached for this holder. For example, a real screen width
     * of 1080 gives 1080 × 0.26133 = 282.24, which truncates to 282.
     */
    private val coverWidthLazy = lazy {
        val result = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 5241)
        if (result.isSupported) {
            return@lazy result.result as Int
        }
        return@lazy (UIUtils.getRealScreenWidth(App.context()) * COVER_WIDTH_RATIO).toInt()
    }
    /**
     * Built from coverWidth, so reading the height also fixes the width. Continuing the example,
     * 282 × 0.54082 = 152.5, which truncates to 152.
     */
    private val coverHeightLazy = lazy {
        val result = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 5240)
        if (result.isSupported) {
            return@lazy result.result as Int
        }
        return@lazy (coverWidth * COVER_HEIGHT_RATIO).toInt()
    }

    private val coverWidth: Int
        get() {
            val result = PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                5248
            )
            if (result.isSupported) {
                return result.result as Int
            }
            return coverWidthLazy.value
        }

    private val coverHeight: Int
        get() {
            val result = PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                5250
            )
            if (result.isSupported) {
                return result.result as Int
            }
            return coverHeightLazy.value
        }

    override fun bindData(data: Any?) {
        bindFeed(data as Feed)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(
                arrayOf(feed),
                this,
                changeQuickRedirect,
                false,
                5244
            ).isSupported
        ) {
            return
        }
        // updateBanners and bindBannerImages read the holder's data property rather than this
        // argument, so super.bindData runs before them.
        super.bindData(feed)
        updateBanners()
    }

    private fun updateBanners() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                5245
            ).isSupported
        ) {
            return
        }
        val banners = (data as Feed?)?.bannerDetail?.banners
        // A null feed, a null bannerDetail and a null banner list are all treated as zero banners,
        // and the whole row is hidden.
        val size = banners?.size ?: 0
        if (size <= 0) {
            navigationContainer.visibility = View.GONE
            return
        }
        navigationContainer.visibility = View.VISIBLE
        // With 6 banners and 4 views, diff is 2 and two views are added. With 3 banners, diff is
        // -1, nothing is added and the fourth view is hidden below.
        val diff = size - coverViews.size
        ensureImageViews(diff)
        for (imageView in coverViews.take(size)) {
            imageView.visibility = View.VISIBLE
        }
        for (imageView in coverViews.drop(size)) {
            imageView.visibility = View.GONE
        }
        bindBannerImages()
    }

    private fun ensureImageViews(diff: Int) {
        if (PatchProxy.proxy(
                arrayOf(diff),
                this,
                changeQuickRedirect,
                false,
                5246
            ).isSupported
        ) {
            return
        }
        // Zero or a negative diff means the pool already has a view for every banner.
        if (diff <= 0) return
        for (i in 0 until diff) {
            val imageView = BcyImageView(context)
            // Each new view reuses the layout params of the second cover view. It is added to both
            // the container and the pool, so later binds show, hide and fill it like the original
            // views.
            imageView.layoutParams = coverViews[1].layoutParams
            navigationContainer.addView(imageView)
            coverViews.add(imageView)
        }
    }

    private fun bindBannerImages() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                5252
            ).isSupported
        ) {
            return
        }
        val banners = (data as Feed?)?.bannerDetail?.banners
        banners ?: return
        val size = banners.size
        // After ensureImageViews the pool holds at least size views. The index of each taken view
        // therefore also picks its banner.
        for ((index, imageView) in coverViews.take(size).withIndex()) {
            bindBannerImage(imageView, banners[index])
        }
    }

    private fun bindBannerImage(imageView: BcyImageView, banner: Banner) {
        if (PatchProxy.proxy(
                arrayOf(imageView, banner),
                this,
                changeQuickRedirect,
                false,
                5242
            ).isSupported
        ) {
            return
        }
        // Width and height are set again on every bind, so reused or newly added views always get
        // the computed cover size.
        imageView.layoutParams.width = coverWidth
        imageView.layoutParams.height = coverHeight
        XImageLoader.getInstance().displayImage(banner.cover, imageView)
        // On tap, the entrance is set before the link opens. The click event is logged whether or
        // not the banner has a link.
        imageView.setOnClickListener {
            EntranceManager.getInstance().setEntrance("channel_guide_banner", this)
            banner.link?.let { link -> DeepLinkDispatcher2.openDeepLink(context, Uri.parse(link), true) }
            EventLogger.log(this, Event.create("banner_click"))
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(
                arrayOf(event),
                this,
                changeQuickRedirect,
                false,
                5249
            ).isSupported
        ) {
            return
        }
        super.handleTrackEvent(event)
        // Runs after the parent's handling, and adds both parameters to every tracking event
        // passed through this holder.
        event.addParams("banner_impression_type", "guide_banner")
        event.addParams("position", "channel_guide_banner")
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val COVER_WIDTH_RATIO = 0.2613333333333333
        const val COVER_HEIGHT_RATIO = 0.5408163265306123

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): GameNavigationViewHolder {
            val result = PatchProxy.proxy(
                arrayOf(inflater, parent),
                this,
                changeQuickRedirect,
                false,
                5239
            )
            if (result.isSupported) {
                return result.result as GameNavigationViewHolder
            }
            // The layout is inflated against parent without attaching to it. parent may be null.
            return GameNavigationViewHolder(
                inflater.inflate(
                    R.layout.biz_feed_channel_game_navigation_card,
                    parent,
                    false,
                )
            )
        }
    }

}
