/*
 * Decides whether a feed item is a navigation card and builds the holder that shows it. accept
 * hands the item to isNavigationCard, which matches on tl_type alone. onCreateViewHolder goes
 * through createAltHolder, which makes the card span the whole staggered grid. Each method first
 * asks PatchProxy and, when the proxy reports supported, returns its result instead of running the
 * body.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AltNavigationCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(data: Any?, extra: Long): Boolean {
        // The item is cast to Feed before the check. extra is passed on, but the fallback
        // comparison below ignores it.
        return isNavigationCard(data as Feed, extra)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createAltHolder(inflater, parent)
    }

    fun createAltHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ChannelNavigationCardHolder {
        val result = PatchProxy.proxy(
            arrayOf(inflater, parent),
            this,
            changeQuickRedirect,
            false,
            5253
        )
        if (result.isSupported) {
            return result.result as ChannelNavigationCardHolder
        }
        // After creation, full span is set only when the holder's layout params are
        // StaggeredGridLayoutManager params. Under any other params the assignment is skipped.
        val holder = ChannelNavigationCardHolder.create(inflater, parent)
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
            true
        return holder
    }

    fun isNavigationCard(data: Feed, extra: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(data, extra), this, changeQuickRedirect, false, 5254)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return data.tl_type == "navigation_card"
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
