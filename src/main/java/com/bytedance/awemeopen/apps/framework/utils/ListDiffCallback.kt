/*
 * Gives DiffUtil plain positional lookups over two lists and judges both identity and content with
 * equals.
 */
package com.bytedance.awemeopen.apps.framework.utils

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback(private val oldList: List<*>, val newList: List<*>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Because both checks use equals, an edited item that no longer equals its old form is
     * reported as removed and inserted, never as changed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }
}
