/*
 * Claims feed items of the "my_circle_list" type that carry a circleListDetail and gives each one
 * a MyCircleCardHolder. accept and onCreateViewHolder only forward to the two public helpers
 * below.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.feed.main.card.holder.MyCircleCardHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description: 我的圈子
 */
class MyCircleListCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(o: Any?, position: Long): Boolean {
        // A null or non-Feed item throws at this cast rather than returning false.
        return isMyCircleListItem(o as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createMyCircleListHolder(inflater, group)
    }

    fun createMyCircleListHolder(inflater: LayoutInflater, group: ViewGroup): MyCircleCardHolder {
        return MyCircleCardHolder.create(inflater, group)
    }

    /**
     * 是否为我的圈子
     */
    fun isMyCircleListItem(feed: Feed, position: Long): Boolean {
        // This uses the same circleListDetail field as the circle_list card. Only tl_type tells
        // the two cards apart.
        return feed.tl_type == "my_circle_list" && feed.circleListDetail != null
    }
}
