/*
 * Claims feed items of the "user" type, creates a FeedRecommendUserHolder for each one, and binds
 * it by passing the whole Feed to the holder's bindFeed. Each override forwards to a public helper
 * of the same purpose.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mainpage.feed.viewholder.FeedRecommendUserHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description: 推荐用户
 */
class UserCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    override fun accept(o: Any?, position: Long): Boolean {
        // A null or non-Feed item throws at this cast rather than being rejected.
        return isUserItem(o as Feed, position)
    }

    override fun onBindViewHolder(holder: ListViewHolder<Any>, o: Any) {
        // Both casts assume the holder came from createUserHolder and the item passed accept. Any
        // other holder or item throws.
        bindUserHolder(holder as FeedRecommendUserHolder, o as Feed)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createUserHolder(inflater, group) as ListViewHolder<Any>
    }

    fun createUserHolder(inflater: LayoutInflater, group: ViewGroup): FeedRecommendUserHolder {
        return FeedRecommendUserHolder.create(inflater, group)
    }

    fun bindUserHolder(holder: FeedRecommendUserHolder, feed: Feed) {
        holder.bindFeed(feed)
    }


    /**
     * 是否为用户卡片
     */
    fun isUserItem(feed: Feed, position: Long): Boolean {
        // No detail field is checked here, so any Feed with this tl_type is accepted.
        return feed.tl_type == "user"
    }
}
