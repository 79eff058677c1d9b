/*
 * Recognizes feed entries that carry a junior banner and creates the JuniorBannerViewHolder that
 * renders them. It also tags every track event from that holder with the banner type given at
 * construction. Each helper first asks PatchProxy whether to replace its body and returns the
 * proxy's result when that result is supported.
 */
package com.garnomex.biz.feed.main.card.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedBannerDelegate(
        private val bannerType: String
) : SimpleDelegate<Any, ListViewHolder<Any>>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleViewTrackEvent(holder: ListViewHolder<Any>?, event: Event) {
        // A null holder, or a holder of another type, makes this cast throw.
        handleBannerTrackEvent(holder as JuniorBannerViewHolder, event)
    }

    fun handleBannerTrackEvent(holder: JuniorBannerViewHolder, event: Event) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(holder, event), this, changeQuickRedirect, false, 5344)
        if (patchProxyResult.isSupported) return
        // The same bannerType is attached to every event this delegate forwards, so one delegate
        // instance labels all of its cards with one banner type.
        event.addParams("banner_impression_type", bannerType)
        super.handleViewTrackEvent(holder, event)
    }

    override fun accept(item: Any?, position: Long): Boolean {
        // A null item or a non-Feed item throws here; after the cast, item is treated as a Feed.
        item as Feed
        return item.isJuniorBannerFeed(position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): JuniorBannerViewHolder {
        val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 5345)
        if (patchProxyResult.isSupported) return patchProxyResult.result as JuniorBannerViewHolder
        return JuniorBannerViewHolder.factory.inflate(inflater, parent)
    }

    fun Feed.isJuniorBannerFeed(position: Long): Boolean {
        // Inside this extension, this is the Feed, so the delegate itself is passed to the proxy
        // explicitly as the receiver.
        val patchProxyResult = PatchProxy.proxy(arrayOf(this, position), this@FeedBannerDelegate, changeQuickRedirect, false, 5346)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        // Both checks must pass. For example, tl_type junior_banner with juniorBanner null returns
        // false, so a feed without its banner payload is rejected.
        return (this.tl_type == "junior_banner" && this.juniorBanner != null)
    }

}
