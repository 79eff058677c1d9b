/*
 * Claims feed items of the "circle_list" type that carry a circleListDetail and gives each one a
 * CircleFollowCardHolder. accept hands the check to isCircleListItem, and onCreateViewHolder hands
 * creation to createCircleListHolder.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.feed.main.card.holder.CircleFollowCardHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description: 圈子列表
 */
class CircleListCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(o: Any?, position: Long): Boolean {
        // The cast assumes every item offered to this delegate is a Feed. A null or non-Feed item
        // throws here instead of being rejected.
        return isCircleListItem(o as Feed, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createCircleListHolder(inflater, group) as ListViewHolder<Any>
    }

    fun createCircleListHolder(inflater: LayoutInflater, group: ViewGroup): CircleFollowCardHolder {
        return CircleFollowCardHolder.create(inflater, group)
    }

    /**
     * 是否为圈子列表
     */
    fun isCircleListItem(feed: Feed, position: Long): Boolean {
        // Both conditions must hold, so a circle_list item whose circleListDetail is null is not
        // claimed.
        return feed.tl_type == "circle_list" && feed.circleListDetail != null
    }
}
