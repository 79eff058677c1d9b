/*
 * Uses the same banner test as BannerDelegate, "banner" in tl_type, but builds a
 * ChannelBannerV2Holder. accept routes the item through isBanner, and onCreateViewHolder goes
 * through createHolder. createHolder sets isFullSpan only when the item view's layout params are
 * StaggeredGridLayoutManager ones, so the card spans every column. Under other layout managers the
 * params are left unchanged.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.biz.feed.main.card.holder.ChannelBannerV2Holder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class BannerGridDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(item: Any?, position: Long): Boolean {
        return isBanner(item as Feed, position)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ChannelBannerV2Holder {
        return ChannelBannerV2Holder.create(inflater, parent).also { v ->
            (v.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                it.isFullSpan = true
            }
        }
    }
    
    fun isBanner(data: Feed, position: Long): Boolean {
        return data.tl_type == "banner"
    }
}
