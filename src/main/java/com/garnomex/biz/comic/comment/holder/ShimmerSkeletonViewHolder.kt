/*
 * Shows a short shimmering placeholder row for EndOfListData items. The shimmer starts each time
 * the row is bound and stops when the row is detached, so the animation runs only while the row is
 * in the window. Both steps do something only when the inflated root view is a ShimmerLayout.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.comic.R
import com.garnomex.lib.list.ListViewHolder
import io.supercharge.shimmerlayout.ShimmerLayout

class ShimmerSkeletonViewHolder(itemView: View) : ListViewHolder<EndOfListData>(itemView) {

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ShimmerSkeletonViewHolder {
            val itemView = inflater.inflate(R.layout.comic_comment_progress_shimmer_skeleton_short_layout,
                    parent, false)
            return ShimmerSkeletonViewHolder(itemView)
        }

    }

    /**
     * The data may be null; it is still passed to the base binding before the shimmer starts.
     */
    override fun bindData(data: EndOfListData?) {
        bindShimmer(data)
    }

    fun bindShimmer(data: EndOfListData?) {
        super.bindData(data)

        // Start the shimmer when the skeleton is shown
        (itemView as? ShimmerLayout)?.startShimmerAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stop the shimmer once the skeleton leaves the window
        (itemView as? ShimmerLayout)?.stopShimmerAnimation()
    }
}
