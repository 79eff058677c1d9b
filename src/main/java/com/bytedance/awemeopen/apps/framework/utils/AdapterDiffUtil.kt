/*
 * Computes the difference between the two lists synchronously on the calling thread with
 * ListDiffCallback and applies it to the adapter as item-level change notifications.
 */
package com.bytedance.awemeopen.apps.framework.utils

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

fun dispatchDiff(adapter: RecyclerView.Adapter<*>, oldList: List<*>, newList: List<*>) {
    val callback = ListDiffCallback(oldList, newList)
    val diffResult = DiffUtil.calculateDiff(callback)
    diffResult.dispatchUpdatesTo(adapter)
}
