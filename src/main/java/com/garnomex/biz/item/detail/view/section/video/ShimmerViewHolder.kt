/*
 * Wraps a ShimmerLayout and, on the first startShimmer call only, makes it visible and starts its
 * animation.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.supercharge.shimmerlayout.ShimmerLayout

class ShimmerViewHolder(shimmer: ShimmerLayout) : RecyclerView.ViewHolder(shimmer) {

    private val shimmerLayout: ShimmerLayout = shimmer

    /**
     * Once set, this flag is never cleared, so later calls do nothing.
     */
    private var started = false

    fun startShimmer() {
        if (!started) {
            shimmerLayout.visibility = View.VISIBLE
            shimmerLayout.startShimmerAnimation()
            started = true
        }
    }
}
