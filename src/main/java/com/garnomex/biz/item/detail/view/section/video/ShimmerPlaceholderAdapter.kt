/*
 * Shows a single placeholder row whose layout comes from the constructor's resource id, and starts
 * its shimmer when the row is bound.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.supercharge.shimmerlayout.ShimmerLayout

class ShimmerPlaceholderAdapter(private val shimmerLayoutId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindShimmerHolder(holder as ShimmerViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createShimmerHolder(parent, viewType)
    }

    fun createShimmerHolder(parent: ViewGroup, viewType: Int): ShimmerViewHolder {
        // The inflated root must be a ShimmerLayout, or the cast throws ClassCastException.
        // viewType is ignored.
        val view = LayoutInflater.from(parent.context)
                .inflate(shimmerLayoutId, parent, false) as ShimmerLayout
        return ShimmerViewHolder(view)
    }

    fun bindShimmerHolder(holder: ShimmerViewHolder, position: Int) {
        // Rebinding is harmless because the holder starts the animation only once.
        holder.startShimmer()
    }

    override fun getItemCount(): Int {
        return 1
    }

}
