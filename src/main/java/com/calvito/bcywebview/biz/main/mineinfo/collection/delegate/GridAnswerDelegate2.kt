/*
 * Puts GridAnswer items into a SimpleDelegate-based list. accept passes each item to acceptAnswer,
 * which takes every answer. onCreateViewHolder builds a GridAnswerHolder through createHolder.
 * calculateSpanSize gives each item one grid span, whatever its position.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.GridAnswerHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridAnswer
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

class GridAnswerDelegate2 : SimpleDelegate<Any, ListViewHolder<Any>>(), SpanSizeProvider {

    /**
     * Callers must route only GridAnswer items here, because any other type or null makes the cast
     * throw instead of returning false.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptAnswer(item as GridAnswer, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, group)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): GridAnswerHolder {
        return GridAnswerHolder.create(inflater, parent)
    }

    override fun calculateSpanSize(position: Int): Int {
        return 1
    }

    fun acceptAnswer(data: GridAnswer, position: Long): Boolean {
        return true
    }
}
