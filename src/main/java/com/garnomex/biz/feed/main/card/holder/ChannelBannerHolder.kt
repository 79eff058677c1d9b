/*
 * Shows a feed card's banners in a pager that can loop and auto-scroll, and logs banner
 * impressions and clicks. bindData casts the item to Feed, and bindFeed picks the height ratio,
 * stops auto play, then hides the pager or passes the banners to setupBanners. setupBanners sizes
 * the pager from screen width, margins and ratio, wires the page-change and click listeners, and
 * starts auto play only for several banners while visible. Page selections and the delayed report
 * after each start go to reportImpression. Every method first calls PatchProxy.proxy with its own
 * number and skips its body when the result isSupported.
 */
package com.garnomex.biz.feed.main.card.holder

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.banner.BcyConvenientBanner
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.common.utility.collection.b
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class ChannelBannerHolder(itemView: View) : ListViewHolder<Any>(itemView) {
    private val banner: BcyConvenientBanner<Banner> = itemView.findViewById(R.id.banner)
    /**
     * Values in dp, read on every setupBanners call, so a change takes effect at the next bind;
     * left and right also shrink the width used for the height.
     */
    val margins = BannerMargins()
    /**
     * Overwritten on every bindFeed, so a value set from outside lasts only until the next bind.
     */
    var ratio = DEFAULT_RATIO

    override fun bindData(data: Any?) {
        // A null or non-Feed item throws here because the cast is to the non-null Feed type.
        bindFeed(data as Feed)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, changeQuickRedirect, false, 5414).isSupported) {

        } else {
            super.bindData(feed)
            // Only a positive ratio from the feed is used; a null bannerDetail, a null ratio, 0 or
            // a negative value falls back to 2.9.
            ratio = if ((feed.bannerDetail?.ratio ?: 0.0f) > 0.0f) {
                feed.bannerDetail?.ratio ?: 0.0f
            } else {
                DEFAULT_RATIO
            }
            // Stopped before any rebinding; setupBanners restarts it only for several banners
            // while visible.
            stopAutoScroll()
            // The pager is hidden and left unconfigured when context is null or b.a returns true
            // for the banner list.
            if (context == null || b.a(feed.bannerDetail?.banners)) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
                setupBanners(context, feed.bannerDetail.banners!!)
            }
        }
    }

    private fun setupBanners(context: Context, banners: List<Banner>) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, banners), this, changeQuickRedirect, false, 5416).isSupported) {

        } else {
            // With the default margins this is 12 + 12 = 24 dp.
            val margin = margins.left + margins.right
            // Margins are applied only when the layout params are margin params, but the height
            // below is set either way.
            val params = banner.layoutParams as? ViewGroup.MarginLayoutParams
            params?.setMargins(
                    UIUtils.dip2px(margins.left, App.context()),
                    UIUtils.dip2px(margins.top, App.context()),
                    UIUtils.dip2px(margins.right, App.context()),
                    UIUtils.dip2px(margins.bottom, App.context())
            )
            // For example, with a 1080 px screen, 72 px of converted margin and ratio 2.9, the
            // height is 1008 / 2.9 ≈ 347.6, truncated to 347 px.
            banner.layoutParams.height = ((UIUtils.getScreenWidth(context) - UIUtils.dip2px(margin, context)) / ratio).toInt()
            banner.setData({ createPage() as com.bigkoo.convenientbanner.b.b<*> }, banners)
                    .setIndicatorRes(R.drawable.banner_selected_indicator, R.drawable.banner_unselected_indicator)
                    .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        private var changeQuickRedirect: ChangeQuickRedirect? = null
                        // androidx.viewpager.widget.ViewPager.OnPageChangeListener
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        // androidx.viewpager.widget.ViewPager.OnPageChangeListener
                        override fun onPageSelected(position: Int) {
                            if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 5413).isSupported) {

                            } else {
                                onBannerPageSelected(this@ChannelBannerHolder, position)
                            }
                        }

                        // androidx.viewpager.widget.ViewPager.OnPageChangeListener
                        override fun onPageScrollStateChanged(state: Int) {

                        }
                    })
                    .setOnItemClickListener { position ->
                        onBannerClicked(banners, context, this@ChannelBannerHolder, position)
                    }
            // A single banner neither loops nor shows indicators, and auto play stays stopped from
            // bindFeed.
            if (banners.size == 1) {
                banner.setCanLoop(false)
                banner.setIndicatorVisible(false)
            } else {
                banner.setCanLoop(true)
                banner.setIndicatorVisible(true)
                // When not visible, auto play is left for onVisibilityChanged to start later.
                if (isVisible) {
                    startAutoScroll()
                } else {
                    stopAutoScroll()
                }
            }
        }
    }

    private fun startAutoScroll() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 5420).isSupported) {

        } else {
            val banners = (data as Feed?)?.bannerDetail?.banners
            // The isAutoPlaying check keeps a second call from posting another report or
            // restarting play.
            if (!banners.isNullOrEmpty() && !banner.isAutoPlaying) {
                // The current page is reported after 200 ms, and auto play starts with an argument
                // of 3000.
                banner.postDelayed({
                    reportCurrentItem(this)
                }, 200)
                banner.startAutoPlay(3000L)
            }
        }
    }

    private fun stopAutoScroll() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 5421).isSupported) {

        } else {
            if (banner.isAutoPlaying) {
                banner.stopAutoPlay()
            }
        }
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 5422).isSupported) {

        } else {
            // The two fixed params are added after the parent's handling of the event.
            super.handleTrackEvent(event)
            event.addParams("banner_impression_type", "base_banner")
            event.addParams("position", "main_banner")
        }
    }

    private fun reportImpression(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 5417).isSupported) {

        } else {
            val banners = (data as Feed?)?.bannerDetail?.banners
            // Nothing is logged for a missing or empty list, a negative position, or while the
            // holder is not visible.
            if (banners != null && banners.isNotEmpty() && position >= 0) {
                val banner: Banner = banners[position]
                if (isVisible) {
                    val event = Event.create("banner_impression")
                    if (banner.logParam != null) {
                        // The banner's logParam, when present, is merged into the impression
                        // event.
                        event.addParams(JSONObject(banner.logParam))
                    }
                    EventLogger.log((this as ITrackHandler), event)
                }
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, isVisibilityChanged: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isVisible) 1 else 0).toByte(), (if (isVisibilityChanged) 1 else 0).toByte()),
                        this, changeQuickRedirect, false, 5424).isSupported) {

        } else {
            super.onVisibilityChanged(isVisible, isVisibilityChanged)
            // This method only starts or stops auto play when isVisibilityChanged is false.
            if (!isVisibilityChanged) {
                if (isVisible) {
                    startAutoScroll()
                } else {
                    stopAutoScroll()
                }
            }
        }
    }

    /**
     * Default margins in dp, passed to UIUtils.dip2px before use.
     */
    class BannerMargins(
            var top: Int = 8,
            var bottom: Int = 8,
            var left: Int = 12,
            var right: Int = 12
    )

    companion object ChannelBannerHolderFactory {
        const val DEFAULT_RATIO = 2.9f

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): ChannelBannerHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 5412)
            return if (result.isSupported) {
                result.result as ChannelBannerHolder
            } else ChannelBannerHolder(inflater.inflate(R.layout.biz_feed_channel_banner_holder, parent, false))
        }

        /**
         * Each call returns a new BannerCoverHolder unless the proxy supplies a result.
         */
        private fun createPage(): Any? {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), null, changeQuickRedirect, true, 5418)
            return if (result.isSupported) {
                result.result
            } else BannerCoverHolder()
        }

        private fun onBannerPageSelected(holder: ChannelBannerHolder, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, position), null, changeQuickRedirect, true, 5423).isSupported) {

            } else {
                // Each page selection logs an impression for that position.
                holder.reportImpression(position)
            }
        }

        private fun onBannerClicked(banners: List<Banner>, context: Context, holder: ChannelBannerHolder, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(
                            banners,
                            context,
                            holder,
                            Integer.valueOf(position)
                    ), null, changeQuickRedirect, true, 5425).isSupported) {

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

        private fun reportCurrentItem(holder: ChannelBannerHolder) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder), null, changeQuickRedirect, true, 5419).isSupported) {

            } else {
                // The position comes from the pager's current item at the moment the delayed
                // report runs.
                holder.reportImpression(holder.banner.currentItem)
            }
        }
    }
}
