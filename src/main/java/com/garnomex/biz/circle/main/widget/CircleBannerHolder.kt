/*
 * Binds a list of DiscoverBanner items into a ConvenientBanner carousel, sizes it from the screen
 * width, shows or hides its container, and logs impression events. bindBanners copies the list
 * into banners, and trackBannerImpression later indexes that list by pager position. The
 * impression manager's visibility callback starts or stops auto-play and sets impressionVisible,
 * and that flag decides whether a page selection is logged. setImpressionManager has to be called
 * before bindBanners; with a null manager the visibility hookup is skipped, so auto-play and
 * impression logging never start from bindBanners.
 */
package com.garnomex.biz.circle.main.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.model.DiscoverBanner
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import org.json.JSONObject

class CircleBannerHolder(rootView: View) {
    private val bannerView: ConvenientBanner<DiscoverBanner> = rootView.findViewById(R.id.convenient_banner)
    private val bannerContainer: View = rootView.findViewById(R.id.rl_banner)
    /**
     * Holds this holder's own copy of the bound items, so trackBannerImpression's positions line
     * up with the pages passed to setPages.
     */
    private val banners = mutableListOf<DiscoverBanner>()
    
    private var impressionManager: SimpleImpressionManager? = null
    private var trackHandler: ITrackHandler? = null
    /**
     * Written only by the visibility callback; while false, swipes to a new page log nothing.
     */
    private var impressionVisible = false

    fun getTrackHandler(): ITrackHandler? = trackHandler

    fun getImpressionManager(): SimpleImpressionManager? = impressionManager

    fun setImpressionManager(impressionManager: SimpleImpressionManager?) {
        this.impressionManager = impressionManager
    }

    fun setTrackHandler(trackHandler: ITrackHandler?) {
        this.trackHandler = trackHandler
    }

    fun getCurrentPosition(): Int {
        return bannerView.currentItem
    }

    fun bindBanners(list: List<DiscoverBanner>) {
        // Banner height follows the screen width at a fixed aspect ratio, plus the vertical padding
        val bannerHeight = ((UIUtils.getScreenWidth(App.context()) - UIUtils.dip2px(28, App.context())) / 2.9f).toInt() + bannerView.paddingTop + bannerView.paddingBottom
        val params = bannerView.layoutParams
        params.height = bannerHeight
        bannerView.layoutParams = params

        // Clearing before adding makes a repeated bind replace the previous banners instead of
        // appending to them.
        banners.clear()
        banners.addAll(list)
        if (banners.size > 0) {
            bannerContainer.visibility = View.VISIBLE
            // Auto-play and impression tracking only run while the banner is visible
            impressionManager?.bindEventImpression(
                SimpleImpressionItem(),
                bannerContainer as ImpressionView,
                OnVisibilityChangedListener { visible ->
                impressionVisible = visible
                if (visible) {
                    startAutoPlay()
                    // Becoming visible logs the page already on screen, because onPageSelected
                    // only fires on a later page change.
                    trackBannerImpression(bannerView.currentItem)
                } else {
                    stopAutoPlay()
                }
            })

            // Each page gets a new BannerPageHolder, and the indicator drawables are given
            // unselected first, then selected.
            bannerView.setPages({ BannerPageHolder() }, banners)
                .setPageIndicator(intArrayOf(R.drawable.banner_unselected_indicator_stroke, R.drawable.banner_selected_indicator_cat))
            
            bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // no-op
                }

                override fun onPageSelected(position: Int) {
                    if (!impressionVisible) {
                        return
                    }
                    trackBannerImpression(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // no-op
                }
            })

            val pageIndicatorView = bannerView.findViewById<LinearLayout>(R.id.loPageTurningPoint)
            pageIndicatorView.gravity = Gravity.BOTTOM
            val margin = pageIndicatorView.layoutParams as? ViewGroup.MarginLayoutParams
            if (margin != null) {
                // This converts 5dp to pixels with rounding, e.g. density 2.75 gives 13.75 + 0.5 =
                // 14.25, so the margins are 14px.
                val px = (5 * App.context().resources.displayMetrics.density + 0.5f).toInt()
                margin.setMargins(px, px, px, px)
            }
        } else {
            bannerContainer.visibility = View.GONE
        }
    }

    fun show() {
        bannerContainer.visibility = View.VISIBLE
    }

    fun hide() {
        bannerContainer.visibility = View.GONE
    }

    fun startAutoPlay() {
        bannerView.startTurning(3000)
    }

    fun stopAutoPlay() {
        bannerView.c()
    }

    private fun trackBannerImpression(position: Int) {
        // Guards against a position that is out of range for the current list, including when the
        // list is empty.
        if (position < 0 || position >= banners.size) {
            return
        }
        val banner = banners[position]
        val code = banner.code
        val showEvent = Event.create("banner_impression")
            .addParams("current_page", "discovery")
            .addParams("banner_impression_type", "base_banner")
            .addParams("position", "main_banner")
        val event2 = Event.create("imc_or_show")
        // logParams is parsed as a JSON object string and merged into both events; org.json throws
        // JSONException on malformed text, and that exception is not caught here.
        val logParams = banner.logParams
        if (logParams != null && logParams.isNotEmpty()) {
            showEvent.addParams(JSONObject(logParams))
            event2.addParams(JSONObject(logParams))
        }
        // Only the banner_impression event is passed, with the banner's code, to the push
        // service's parseReportData, and that happens before it is logged.
        CMC.getService(IPushService::class.java).parseReportData(code, showEvent)
        EventLogger.log(showEvent)
        EventLogger.log(event2)
    }
}
