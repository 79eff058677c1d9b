/*
 * Uses a one-item ListAdapter to find the delegate for an item or to build a standalone view for
 * it.
 */
package com.garnomex.lib.list

import android.view.View
import android.view.ViewGroup

/**
 * 把 List item 当做单个 item显示
 */
class OnePiece(listContext: ListContext, delegates: List<Delegate<*, *>>) {
  val listAdapter: ListAdapter =
    ListAdapter(listContext, delegates)

  fun getDelegate(item: Any): Delegate<*, *> {
    // Each call replaces the adapter's contents, so the item always sits at position 0 and earlier
    // items are dropped.
    listAdapter.controller.replaceItems(listOf(item))
    return listAdapter.getDelegateByAdapterPosition(0)
  }


  fun getItemView(item: Any, parent: ViewGroup): View {
    listAdapter.controller.replaceItems(listOf(item))
    val viewType = listAdapter.getItemViewType(0)
    val delegate = listAdapter.getDelegateByAdapterPosition(0)
    val holder = listAdapter.onCreateViewHolder(parent, viewType)
    listAdapter.onBindViewHolder(holder, 0)
    // The returned view's window attach and detach events are relayed to the delegate captured for
    // this item.
    holder.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewDetachedFromWindow(v: View) {
        delegate.onViewDetachedFromWindow(holder)
      }

      override fun onViewAttachedToWindow(v: View) {
        delegate.onViewAttachedToWindow(holder)
      }
    })
    return holder.itemView
  }
}
