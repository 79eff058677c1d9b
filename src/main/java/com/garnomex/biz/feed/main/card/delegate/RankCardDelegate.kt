/*
 * Claims "item_rank" feed items that carry at least one circle rank entry and gives each one a
 * StarRankCardHolder. accept forwards to isRankItem, and onCreateViewHolder forwards to
 * createRankHolder.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.feed.main.card.holder.StarRankCardHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description: 排行榜
 */
class RankCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(o: Any?, position: Long): Boolean {
        // A null or non-Feed item throws at this cast instead of being rejected.
        return isRankItem(o as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createRankHolder(inflater, group) as ListViewHolder<Any>
    }

    fun createRankHolder(inflater: LayoutInflater, group: ViewGroup): StarRankCardHolder {
        return StarRankCardHolder.create(inflater, group)
    }


    /**
     * 是否为排行榜
     */
    fun isRankItem(feed: Feed, position: Long): Boolean {
        // Any other tl_type is rejected before the rank data is read.
        if (feed.tl_type == "item_rank") {
            val rankBrief = feed.rankBrief
            val rankItems = rankBrief?.circleRankItems
            // A missing rankBrief, a null circleRankItems or an empty list each gives false. For
            // example, an item_rank feed with zero rank items is not claimed.
            return rankBrief != null && rankItems != null && rankItems.isNotEmpty()
        }
        return false
    }


}
