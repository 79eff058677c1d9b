/*
 * Switches a list footer between a tappable load-more container and a loading view.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val loadMoreView = itemView.findViewById<View>(R.id.load_more)
    private val loadingMoreView = itemView.findViewById<View>(R.id.loading_more)
    private val loadMoreContainer = itemView.findViewById<View>(R.id.load_more_container)

    /**
     * With isMax true the container hides, the loading view shows and the row's click listener is
     * removed. Otherwise the reverse happens, and a tap reports the given complex and position to
     * onClick. Each call replaces the earlier listener, so taps use the latest values.
     */
    fun showLoadState(complex: Complex?, position: Int, isMax: Boolean = false, onClick: (complex: Complex?, position: Int) -> Unit) {
        if (isMax) {
            loadMoreContainer.visibility = View.GONE
            loadingMoreView.visibility = View.VISIBLE
            itemView.setOnClickListener(null)
        } else {
            loadMoreContainer.visibility = View.VISIBLE
            loadingMoreView.visibility = View.GONE
            itemView.setOnClickListener {
                onClick.invoke(complex, position)
            }
        }
    }
}
