/*
 * Uses the same acceptance rule as ItemRankDelegate, tl_type "item_rank" with a non-empty
 * rankBrief.rankItems, but builds a RankCardHolder2. The holder gets full span only in a staggered
 * grid.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.biz.feed.main.card.holder.RankCardHolder2
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class ItemRankGridDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(item: Any?, position: Long): Boolean {
        // A non-Feed item, or null, makes this cast throw, so the list must hold only Feed items
        // while this delegate is registered.
        return isItemRank(item as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RankCardHolder2 {
        return RankCardHolder2.create(inflater, parent).also { v ->
            (v.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
                it.isFullSpan = true
            }
        }
    }

    fun isItemRank(data: Feed, position: Long): Boolean {
        return data.tl_type == "item_rank" && !data.rankBrief?.rankItems.isNullOrEmpty()
    }
}
