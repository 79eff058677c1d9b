/*
 * Lets a list adapter claim Feed items whose tl_type is "local_feed_title" and builds a
 * FeedTitleViewHolder for them that spans every column of a staggered grid. accept decides which
 * items this delegate handles, and onCreateViewHolder hands creation to createHolder.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class NavigationCardDelegate2 : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun accept(item: Any?, position: Long): Boolean {
        // The item is cast straight to Feed, so this delegate assumes the list holds only Feed
        // objects.
        return isLocalFeedTitle(item as Feed, position)
    }

    public override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    /**
     * Setting isFullSpan makes the title take a whole row in a StaggeredGridLayoutManager. The
     * safe cast leaves params from any other layout manager unchanged.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): FeedTitleViewHolder {
        val viewHolder = FeedTitleViewHolder.create(inflater, parent)
        val layoutParams = viewHolder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        layoutParams?.isFullSpan = true
        return viewHolder
    }

    fun isLocalFeedTitle(item: Feed, position: Long): Boolean {
        return item.tl_type == "local_feed_title"
    }
}
