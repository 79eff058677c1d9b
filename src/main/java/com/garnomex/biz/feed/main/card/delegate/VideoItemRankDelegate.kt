/*
 * Accepts the same item_rank feeds as the other rank delegates and builds a ChannelRankHolder, set
 * up with the videoTab flag given at construction (false by default). accept checks the type and
 * the non-empty rank list, and onCreateViewHolder goes through createHolder.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.biz.feed.main.card.holder.ChannelRankHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class VideoItemRankDelegate(
    private val videoTab: Boolean = false
) : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(item: Any?, position: Long): Boolean {
        return isItemRank(item as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ChannelRankHolder {
        return ChannelRankHolder.create(inflater, parent).also { v ->
            v.setWideCover(videoTab)
            (v.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                it.isFullSpan = true
            }
        }
    }

    fun isItemRank(data: Feed, position: Long): Boolean {
        return data.tl_type == "item_rank" && !data.rankBrief?.rankItems.isNullOrEmpty()
    }
}
