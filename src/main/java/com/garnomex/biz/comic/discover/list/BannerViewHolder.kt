/*
 * Renders the discover banner carousel as a list row. bindData either collapses the row into a
 * spacer when there are no banners, or fills the carousel and wires up its indicator, page
 * transform, impression tracking and click deep links. Auto-play is started or stopped by row
 * visibility, both in bindData and in onVisibilityChanged. Each selected page emits an Action
 * tagged with bannerViewType.
 */
package com.garnomex.biz.comic.discover.list

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.discover.BannerPageHolder
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.widget.banner.BcyConvenientBanner
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.bigkoo.convenientbanner.b.b
import org.json.JSONObject

class BannerViewHolder(itemView: View) : ListViewHolder<BannerData>(itemView) {
    private val bannerView: BcyConvenientBanner<Banner>

    init {
        bannerView = itemView.findViewById(R.id.comic_banner)
        // On a 1080 px wide screen at 3x density, the height is (1080 − 96) × 0.5626822 ≈ 553.7,
        // which is truncated to 553 px.
        val layoutParams = bannerView.layoutParams
        // height follows the screen width minus the side margins, at a fixed aspect ratio
        layoutParams.height = ((UIUtils.getRealScreenWidth(App.context()) - UIUtils.dip2px(32, App.context())).toFloat() * 0.5626822f).toInt()
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // The top margin clears a 57dp band plus the notch status bar height, and it is set
            // only when the params support margins.
            layoutParams.topMargin = UIUtils.dip2px(57, App.context()) + UIUtils.getFringeStatusBarHeight(App.context())
        }
    }

    override fun bindData(data: BannerData) {
        super.bindData(data)
        if (context == null) {
            return
        }

        val layoutParams = itemView.layoutParams
        // With null or empty banners, an empty page list is set to clear pages from any earlier
        // binding, the carousel is hidden, and the row shrinks to 48dp plus the status bar height.
        // Returning here skips the auto-play toggle further down.
        if (data.banners.isNullOrEmpty()) {
            bannerView.setData({ newBannerPage() }, emptyList())
            bannerView.visibility = View.GONE
            layoutParams.height = UIUtils.dip2px(48, App.context()) + UIUtils.getFringeStatusBarHeight(App.context())
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin = UIUtils.dip2px(13, App.context())
            }
            return
        } else {
            // Wrap-content is restored because an earlier empty binding of this recycled holder
            // may have fixed the row at the spacer height.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            bannerView.visibility = View.VISIBLE
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin = UIUtils.dip2px(20, App.context())
            }
        }

        // The first banner is emitted as soon as the row is bound, so listeners learn about it
        // before any page change.
        data.banners?.let { banners ->
            emit(Action.obtain(bannerViewType, banners[0]))
            // Looping is on only when there are two or more banners. The offscreen limit keeps two
            // pages alive on each side of the current one.
            bannerView.setData({ newPlaceholderPage() }, banners)
                    .setIndicatorRes(R.drawable.comic_banner_selected_indicator, R.drawable.comic_banner_unselected_indicator)
                    .setPageTransformer { page, position -> transformPage(this, page, position) }
                    .setOffscreenPageLimit(2)
                    .setOnPageChangeListener(BannerPageListener(banners, this))
                    .setOnItemClickListener { position -> onBannerClick(this, banners, position) }
                    .setCanLoop(banners.size > 1)
        }
        if (isVisible) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, isViewPagerVisible: Boolean) {
        super.onVisibilityChanged(isVisible, isViewPagerVisible)
        // A row bound with no banners neither tracks impressions nor toggles auto-play here.
        if (data.banners.isNullOrEmpty()) {
            return
        }
        if (isVisible) {
            val bannerData = data as BannerData
            // Logs an impression for the page that is showing when the row becomes visible,
            // because a page selection alone would miss that page.
            bannerData.banners?.get(bannerView.currentItem)?.let {
                trackBannerImpression(it)
            }
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    private fun stopAutoScroll() {
        if (bannerView.isAutoPlaying) {
            bannerView.stopAutoPlay()
        }
    }

    private fun startAutoScroll() {
        if (!bannerView.isAutoPlaying) {
            // Pages advance every 3000 ms, and the guard keeps a running timer from being
            // restarted.
            bannerView.startAutoPlay(3000)
        }
    }

    private fun trackBannerImpression(banner: Banner) {
        // Page changes made while the row is hidden log nothing, so impressions count only visible
        // pages.
        if (!isVisible) {
            return
        }
        val event = Event.create("banner_impression")
        banner.logParam?.let {
            // logParam must hold a JSON object string, because JSONObject throws JSONException for
            // anything else.
            event.addParams(JSONObject(it))
        }
        EventLogger.log(this, event)
    }

    override fun handleTrackEvent(event: Event?) {
        // Every event passed here gets the main_banner position and the comic_banner impression
        // type.
        super.handleTrackEvent(event)
        event?.addParams("position", "main_banner")
        event?.addParams("banner_impression_type", "comic_banner")
    }

    /**
     * Tracks and emits the banner of each newly selected page; positions outside the list are
     * ignored.
     */
    private class BannerPageListener constructor(private val list: List<Banner>, private val holder: BannerViewHolder) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            if (position < 0 || position >= list.size) {
                return
            }
            holder.trackBannerImpression(list[position])
            holder.emit(Action.obtain(bannerViewType, list[position]))
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
            return BannerViewHolder(inflater.inflate(R.layout.comic_banner_layout, parent, false))
        }

        private fun newBannerPage(): b<Banner> {
            return BannerPageHolder()
        }

        private fun newPlaceholderPage(): b<Banner> {
            return BannerPageHolder()
        }

        private fun transformPage(holder: BannerViewHolder, page: View, position: Float) {
            // Shifts each page by 16dp per unit of its position: at 3x density, position 1 moves
            // 48 px left and position −1 moves 48 px right.
            page.translationX = -UIUtils.dip2px(16, holder.context) * position
        }

        private fun onBannerClick(holder: BannerViewHolder, list: List<Banner>, position: Int) {
            // Opens the clicked banner's link as a deep link, then logs banner_click with the
            // banner's log params and records main_banner as the entrance.
            DeepLinkDispatcher2.openDeepLink(holder.context, Uri.parse(list.safeGet(position)?.link), true)
            val event = Event.create("banner_click")
            list.safeGet(position)?.logParam?.let {
                event.addParams(JSONObject(it))
            }
            EventLogger.log(holder, event)
            EntranceManager.getInstance().setEntrance("main_banner", holder)
        }
    }
}
