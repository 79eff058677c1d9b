/*
 * Drives each single banner inside the horizontal banner strip. It accepts every
 * JuniorBanner.Banner item and builds a JuniorBannerHolder for it. It adds the banner's log
 * parameters to track events and logs a banner_impression when a holder becomes visible. Each
 * override casts its arguments and forwards them to a helper. Each helper first asks PatchProxy
 * whether to replace its body and returns the proxy's result when that result is supported.
 */
package com.garnomex.biz.feed.main.card.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.feed.JuniorBanner
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BannerItemDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onViewVisibilityChanged(holder: ListViewHolder<Any>, visible: Boolean, initial: Boolean) {
        // The holder must be a JuniorBannerHolder; a holder of any other type makes this cast
        // throw.
        logVisibilityChange(holder as JuniorBannerHolder, visible, initial)
    }

    override fun handleViewTrackEvent(holder: ListViewHolder<Any>, event: Event) {
        trackBannerEvent(holder as JuniorBannerHolder, event)
    }

    override fun accept(item: Any?, position: Long): Boolean {
        // A null item or a non-Banner item makes this cast throw, so the list this delegate serves
        // may hold only banners.
        val banner = item as JuniorBanner.Banner
        return acceptBanner(banner, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun acceptBanner(item: JuniorBanner.Banner, position: Long): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(item, position), this, changeQuickRedirect, false, 5358)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        // Unless the proxy supplies a result, every banner is accepted, so this delegate takes all
        // items of its list.
        return true
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): JuniorBannerHolder {
        val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), this, changeQuickRedirect, false, 5356)
        if (patchProxyResult.isSupported) return patchProxyResult.result as JuniorBannerHolder
        return JuniorBannerHolder.create(inflater, parent)
    }

    fun trackBannerEvent(holder: JuniorBannerHolder, event: Event) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(holder, event), this, changeQuickRedirect, false, 5355)
        if (patchProxyResult.isSupported) return

        // If the holder has no data, the added parameters are null rather than a banner's log
        // object.
        val banner = holder.data as JuniorBanner.Banner?
        event.addParams(banner?.logParamObject)
        super.handleViewTrackEvent(holder, event)
    }

    fun logVisibilityChange(holder: JuniorBannerHolder, visible: Boolean, initial: Boolean) {
        val patchProxyResult = PatchProxy.proxy(
                arrayOf(holder, (if (visible) 1 else 0).toByte(), (if (initial) 1 else 0).toByte()),
                this, changeQuickRedirect, false, 5357)
        if (patchProxyResult.isSupported) return

        // Only becoming visible logs an impression. Hiding logs nothing, and the initial flag does
        // not change the outcome.
        if (visible) {
            EventLogger.log(holder, Event.create("banner_impression"))
        }
    }

}
