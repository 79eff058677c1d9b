/*
 * Supplies LinearAnswerHolder rows for LinearAnswer items on a plain SimpleDelegate. The class is
 * open for subclassing, and binding is left to the base class. accept casts the item and forwards
 * to acceptItem, which takes every item, and onCreateViewHolder returns the holder built by
 * createHolder.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.LinearAnswerHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearAnswer
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

open class LinearAnswerDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * The cast throws for any item that is not a LinearAnswer, so the list must route only those
     * items here.
     */
    override fun accept(item: Any, position: Long): Boolean {
        return acceptItem(item as LinearAnswer, position)
    }

    fun acceptItem(data: LinearAnswer, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LinearAnswerHolder {
        return LinearAnswerHolder.create(inflater, parent)
    }

}
