/*
 * Claims feed items whose tl_type is "collection_search" and builds CollectionViewHolder instances
 * that use the list context's impression manager. It also makes each such item span every column
 * when attached inside a staggered grid.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

object CollectionSearchDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    /**
     * Every item is cast to Feed before the check, and id plays no part in the result.
     */
    override fun accept(`object`: Any, id: Long): Boolean = isCollectionSearch(`object` as Feed, id)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> = createViewHolder(inflater, parent)

    override fun onViewAttachedToWindow(holder: ListViewHolder<Any>) = applyFullSpan(holder as CollectionViewHolder)

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CollectionViewHolder {
        return CollectionViewHolder.create(inflater, parent, context.impressionManager)
    }

    fun isCollectionSearch(feed: Feed, id: Long): Boolean {
        return feed.tl_type == "collection_search"
    }

    fun applyFullSpan(holder: CollectionViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Items with no layout params yet, or outside a StaggeredGridLayoutManager, are left
        // unchanged.
        val lp = holder.itemView.layoutParams ?: return
        val staggeredLp = lp as? StaggeredGridLayoutManager.LayoutParams
        staggeredLp?.isFullSpan = true
    }
}
