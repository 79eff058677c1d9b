/*
 * List delegate that builds the empty-search-result row. onCreateViewHolder inflates its layout
 * into an EmptySearchResultHolder, and accept takes any item once it has been cast to
 * ShareUserItem.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class EmptySearchResultDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createEmptySearchHolder(inflater, parent) as ListViewHolder<Any>
    }

    /**
     * An item that is not a ShareUserItem makes the cast throw ClassCastException; any
     * ShareUserItem is accepted, since accepts always returns true.
     */
    override fun accept(item: Any, position: Long) = accepts(item as ShareUserItem, position)

    fun createEmptySearchHolder(inflater: LayoutInflater, parent: ViewGroup): EmptySearchResultHolder {
        val root = inflater.inflate(R.layout.layout_empty_search_result, parent, false)
        return EmptySearchResultHolder(root)
    }

    fun accepts(data: ShareUserItem, position: Long): Boolean {
        return true
    }
}
