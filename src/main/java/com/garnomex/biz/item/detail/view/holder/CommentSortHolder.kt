/*
 * Drives a single toggle label that flips comment ordering between hot and time and hands the new
 * order to a callback supplied by the caller. The current order is stored in the holder, so it
 * persists when the same holder is rebound.
 */
package com.garnomex.biz.item.detail.view.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R

class CommentSortHolder(itemView: View, private val mContext: Context) : RecyclerView.ViewHolder(itemView) {

    private val sortView: TextView = itemView.findViewById(R.id.tv_comment_sort)
    /**
     * Starts as true, so the first tap switches to time order and reports "time".
     */
    private var hotSelected = true

    fun setOnRefreshListener(onRefresh: (String) -> Unit) {
        sortView.setOnClickListener { onSortClick(this, onRefresh, it) }
    }

    companion object {
        // Toggles between hot and time ordering and reports the new order
        private fun onSortClick(holder: CommentSortHolder, onRefresh: (String) -> Unit, view: View) {
            holder.hotSelected = !holder.hotSelected

            val hot = holder.hotSelected

            holder.sortView.text = if (hot)
                holder.mContext.getString(R.string.item_by_hot) else
                holder.mContext.getString(R.string.item_by_time)

            onRefresh.invoke(if (hot) "hot" else "time")
        }
    }
}
