/*
 * Claims RecommendUser items, not Feed items, and gives each one a UserCardViewHolder. accept
 * forwards to isRecommendUserItem, and onCreateViewHolder forwards to createRecommendUserHolder.
 */
package com.garnomex.biz.feed.main.card.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.feed.main.card.holder.UserCardViewHolder
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

/**
 * @Description:推荐用户
 */
class RecommendUserCardDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(o: Any?, position: Long): Boolean {
        // Whether an item is claimed rests on this cast. A null item or any item that is not a
        // RecommendUser throws here.
        return isRecommendUserItem(o as RecommendUser, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createRecommendUserHolder(inflater, group) as ListViewHolder<Any>
    }

    fun createRecommendUserHolder(inflater: LayoutInflater, group: ViewGroup): UserCardViewHolder {
        return UserCardViewHolder.create(inflater, group)
    }

    /**
     * 是否为推荐用户
     */
    fun isRecommendUserItem(user: RecommendUser, position: Long): Boolean {
        // No field is checked, so every RecommendUser that reaches this method is accepted.
        return true
    }
}
