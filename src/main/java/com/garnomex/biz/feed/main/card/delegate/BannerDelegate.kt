/*
 * Claims feed items whose tl_type is "banner" and builds a ChannelBannerHolder for them. The list
 * calls accept to choose this delegate for an item, then onCreateViewHolder, which goes through
 * createHolder. createHolder marks the new holder full span when it sits in a staggered grid.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.biz.feed.main.card.holder.ChannelBannerHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

open class BannerDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(item: Any?, position: Long): Boolean {
        // Every item is expected to be a Feed; the cast throws for anything else, including null.
        return isBanner(item as Feed, position)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ChannelBannerHolder {
        return ChannelBannerHolder.create(inflater, parent).also { v ->
            (v.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                it.isFullSpan = true
            }
        }
    }

    fun isBanner(data: Feed, position: Long): Boolean {
        return data.tl_type == "banner"
    }
}
