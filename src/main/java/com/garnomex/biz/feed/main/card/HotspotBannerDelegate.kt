package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HotspotBannerDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(o: Any?, position: Long): Boolean {
        // A null or non-Feed item makes this cast throw.
        return isHotspotBanner(o as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<*>? {
        return createViewHolder(inflater, parent)
    }

    override fun onViewVisibilityChanged(holder: ListViewHolder<*>?, visible: Boolean, first: Boolean) {
        // Assumes the holder is one this delegate created.
        handleVisibility(holder as BannerHolder, visible, first)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerHolder {
        val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), this, quickRedirect, false, 5321)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as BannerHolder
        } else BannerHolder.create(inflater, parent)
    }

    fun isHotspotBanner(feed: Feed, pos: Long): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(feed, pos), this, quickRedirect, false, 5320)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Both conditions must hold. A null hotspotDetail yields false.
        return ("hotspot" == feed.tl_type
                && "hot_banner" == feed.hotspotDetail?.type)
    }

    fun handleVisibility(holder: BannerHolder, visible: Boolean, first: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, visible, first), this, quickRedirect, false, 5319).isSupported) {
            return
        }
        // The base handling runs first. A holder with no data is then skipped.
        super.onViewVisibilityChanged(holder, visible, first)
        val data = holder.data ?: return
        if (visible) {
            // Marks the feed impressed on any visible change, whether first or not. It is never
            // reset here.
            data.isImpressed = true
        }
    }

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
