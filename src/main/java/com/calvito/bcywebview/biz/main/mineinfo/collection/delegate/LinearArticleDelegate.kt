/*
 * Supplies LinearArticleHolder rows for LinearArticle items on a plain SimpleDelegate, with no
 * binding or tracking overrides. accept casts the item and forwards to acceptItem, which takes
 * every item, and onCreateViewHolder returns the holder built by createHolder.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.LinearArticleHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearArticle
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class LinearArticleDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * The cast throws for any item that is not a LinearArticle, so the list must route only those
     * items here.
     */
    override fun accept(item: Any, position: Long): Boolean {
        return acceptItem(item as LinearArticle, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun acceptItem(data: LinearArticle, position: Long): Boolean {
        return true
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LinearArticleHolder {
        return LinearArticleHolder.create(inflater, parent)
    }

}
