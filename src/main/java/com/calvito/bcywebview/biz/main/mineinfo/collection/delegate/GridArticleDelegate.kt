/*
 * Supplies GridArticleViewHolder cells for GridArticle items as a CollectionTrackDelegate,
 * overriding only accept and onCreateViewHolder. accept casts the item and forwards to acceptItem,
 * which takes every item, and onCreateViewHolder returns the holder built by createHolder.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.GridArticleViewHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridArticle
import com.garnomex.lib.list.ListViewHolder

class GridArticleDelegate : CollectionTrackDelegate<Any, ListViewHolder<Any>>() {

    /**
     * The cast throws for a null item or one of another type, so only GridArticle items may be
     * routed here.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptItem(item as GridArticle, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun acceptItem(data: GridArticle, position: Long): Boolean {
        return true
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): GridArticleViewHolder {
        return GridArticleViewHolder.create(inflater, parent)
    }

}
