/*
 * Puts GridArticle items into a SimpleDelegate-based list. accept passes each item to
 * acceptArticle, which takes every article. onCreateViewHolder builds a GridArticleHolder through
 * createHolder. calculateSpanSize gives each item one grid span, whatever its position.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.GridArticleHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridArticle
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

class GridArticleDelegate2 : SimpleDelegate<Any, ListViewHolder<Any>>(), SpanSizeProvider {

    /**
     * Callers must route only GridArticle items here, because any other type or null makes the
     * cast throw instead of returning false.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptArticle(item as GridArticle, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, group)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): GridArticleHolder {
        return GridArticleHolder.create(inflater, parent)
    }

    override fun calculateSpanSize(position: Int): Int {
        return 1
    }

    fun acceptArticle(data: GridArticle, position: Long): Boolean {
        return true
    }

}
