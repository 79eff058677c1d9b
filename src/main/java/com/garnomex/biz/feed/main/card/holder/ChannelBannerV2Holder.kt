/*
 * Shows a feed card's banners in a ConvenientBanner pager that can loop and auto-scroll, and logs
 * impressions and clicks. bindData casts to Feed, and bindFeed chooses the height ratio, stops
 * turning, then hides the pager or passes the banners to setupBanners. setupBanners sets the
 * height from screen width less 16 dp, installs pages, indicators and listeners, and moves the
 * page-dot layout to the bottom with 5 dp margins. Page selections and the delayed report after
 * each start call reportImpression. Every method first calls PatchProxy.proxy with its own number
 * and skips its body when the result isSupported.
 */
package com.garnomex.biz.feed.main.card.holder

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bytedance.common.utility.collection.b
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class ChannelBannerV2Holder(itemView: View) : ListViewHolder<Any>(itemView) {
    private val banner: ConvenientBanner<Banner> = itemView.findViewById(R.id.banner)
    /**
     * Replaced on every bindFeed, either by the feed's positive ratio or by DEFAULT_RATIO.
     */
    private var ratio = DEFAULT_RATIO

    override fun bindData(data: Any?) {
        // A null or non-Feed item throws because the cast is to the non-null Feed type.
        bindFeed(data as Feed)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, changeQuickRedirect, false, 5430).isSupported) {

        } else {
            super.bindData(feed)
            // A null bannerDetail, a null ratio, 0 or a negative value all give 2.9.
            ratio = if ((feed.bannerDetail?.ratio ?: 0.0f) > 0.0f) {
                feed.bannerDetail?.ratio ?: 0.0f
            } else {
                DEFAULT_RATIO
            }
            // Stopped before rebinding; setupBanners restarts it only for several banners while
            // visible.
            stopAutoScroll()
            // The pager is hidden and not configured when context is null or b.a returns true for
            // the banner list.
            if (context == null || b.a(feed.bannerDetail?.banners)) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
                setupBanners(context, feed.bannerDetail.banners!!)
            }
        }
    }

    private fun setupBanners(context: Context, banners: List<Banner>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, banners), this, changeQuickRedirect, false, 5431).isSupported) {

        } else {
            // The 16 dp total horizontal margin is fixed here and does not come from any field.
            val margin = UIUtils.dip2px(16, context)
            // For example, a 1080 px screen with 48 px of converted margin and ratio 2.9 gives
            // 1032 / 2.9 ≈ 355.9, truncated to 355 px.
            banner.layoutParams.height = ((UIUtils.getScreenWidth(context) - margin) / ratio).toInt()

            banner.setPages({ createPage() }, banners)
                    .setPageIndicator(intArrayOf(R.drawable.banner_unselected_indicator_stroke, R.drawable.banner_selected_indicator_cat))
                    .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        private var changeQuickRedirect: ChangeQuickRedirect? = null
                        // androidx.viewpager.widget.ViewPager.OnPageChangeListener
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        // androidx.viewpager.widget.ViewPager.OnPageChangeListener
                        override fun onPageSelected(position: Int) {
                            if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 5427).isSupported) {

                            } else {
                                onBannerPageSelected(this@ChannelBannerV2Holder, position)
                            }
                        }

                        // androidx.viewpager.widget.ViewPager.OnPageChangeListener
                        override fun onPageScrollStateChanged(state: Int) {

                        }
                    })
                    .setOnItemClickListener { position ->
                        onBannerClicked(banners, context, this@ChannelBannerV2Holder, position)
                    }

            // The dot layout must exist inside the banner's view tree, because the result is typed
            // non-null.
            val dotLayout: LinearLayout = banner.findViewById(R.id.loPageTurningPoint)
            dotLayout.gravity = Gravity.BOTTOM
            (dotLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                val density = App.context().resources.displayMetrics.density
                // At density 3 this is 5 × 3 + 0.5 = 15.5, truncated to 15 px on every side.
                val marginPos = (5 * density + 0.5f).toInt()
                this@run.setMargins(marginPos, marginPos, marginPos, marginPos)
            }
            // A single banner does not loop, and turning stays stopped from bindFeed.
            if (banners.size == 1) {
                banner.setCanLoop(false)
                banner.a(false)
            } else {
                banner.setCanLoop(true)
                banner.a(true)
                // When not visible, turning is left for onVisibilityChanged to start.
                if (isVisible) {
                    startAutoScroll()
                } else {
                    stopAutoScroll()
                }
            }
        }
    }

    private fun startAutoScroll() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 5434).isSupported) {

        } else {
            val banners = (data as Feed?)?.bannerDetail?.banners
            // Nothing starts for an empty or missing list or when banner.b() is true, so a repeat
            // call posts no extra report.
            if (!banners.isNullOrEmpty() && !banner.b()) {
                // The current page is reported after 200 ms, and turning starts with an argument
                // of 3000.
                banner.postDelayed({
                    reportCurrentItem(this)
                }, 200)
                banner.startTurning(3000L)
            }
        }
    }

    private fun stopAutoScroll() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 5435).isSupported) {

        } else {
            if (banner.b()) {
                banner.c()
            }
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 5436).isSupported) {

        } else {
            // The two fixed params are added after the parent's handling of the event.
            super.handleTrackEvent(event)
            event.addParams("banner_impression_type", "base_banner")
            event.addParams("position", "main_banner")
        }
    }

    private fun reportImpression(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 5432).isSupported) {

        } else {
            val banners = (data as Feed?)?.bannerDetail?.banners
            // Nothing is logged for a missing or empty list, a negative position, or while the
            // holder is not visible.
            if (banners != null && banners.isNotEmpty() && position >= 0) {
                val banner: Banner = banners[position]
                if (isVisible) {
                    val event = Event.create("banner_impression")
                    if (banner.logParam != null) {
                        event.addParams(JSONObject(banner.logParam))
                    }
                    EventLogger.log((this as ITrackHandler), event)
                }
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, isVisibilityChanged: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isVisible) 1 else 0).toByte(), (if (isVisibilityChanged) 1 else 0).toByte()),
                        this, changeQuickRedirect, false, 5437).isSupported) {

        } else {
            super.onVisibilityChanged(isVisible, isVisibilityChanged)
            // Turning is only started or stopped when isVisibilityChanged is false.
            if (!isVisibilityChanged) {
                if (isVisible) {
                    startAutoScroll()
                } else {
                    stopAutoScroll()
                }
            }
        }
    }

    companion object ChannelBannerV2HolderFactory {
        const val DEFAULT_RATIO = 2.9f

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): ChannelBannerV2Holder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 5426)
            return if (result.isSupported) {
                result.result as ChannelBannerV2Holder
            } else ChannelBannerV2Holder(inflater.inflate(R.layout.biz_feed_channel_banner_holder_v2, parent, false))
        }

        /**
         * Each call returns a new PaddedBannerHolder unless the proxy supplies one.
         */
        private fun createPage(): PaddedBannerHolder {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), null, changeQuickRedirect, true, 5429)
            return if (result.isSupported) {
                result.result as PaddedBannerHolder
            } else PaddedBannerHolder()
        }

        private fun onBannerPageSelected(holder: ChannelBannerV2Holder, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, position), null, changeQuickRedirect, true, 5438).isSupported) {

            } else {
                holder.reportImpression(position)
            }
        }

        private fun onBannerClicked(banners: List<Banner>, context: Context, holder: ChannelBannerV2Holder, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(
                            banners,
                            context,
                            holder,
                            Integer.valueOf(position)
                    ), null, changeQuickRedirect, true, 5439).isSupported) {

            } else if (position < banners.size && position >= 0) {
                val banner: Banner = banners[position]
                val link = banner.link
                if (link != null) {
                    if (!link.isEmpty()) {
                        // The entrance is set before the deep link opens, and the click event is
                        // logged after it.
                        EntranceManager.getInstance().setEntrance("main_banner")
                        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(banner.link), true)
                        val event = Event.create("banner_click")
                        if (banner.logParam != null) {
                            event.addParams(JSONObject(banner.logParam))
                        }
                        EventLogger.log((holder as ITrackHandler), event)
                    }
                }
            }
        }

        private fun reportCurrentItem(holder: ChannelBannerV2Holder) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder), null, changeQuickRedirect, true, 5428).isSupported) {

            } else {
                // The position comes from the pager's current item at the moment the delayed
                // report runs.
                holder.reportImpression(holder.banner.currentItem)
            }
        }
    }
}
