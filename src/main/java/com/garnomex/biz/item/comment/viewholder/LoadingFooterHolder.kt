/*
 * Footer row that shows a loading animation, an end-of-list view, or nothing, depending on the
 * list's loading State.
 */
package com.garnomex.biz.item.comment.viewholder

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.service.detail.State

class LoadingFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val loadingView = itemView.findViewById<View>(R.id.footer_loading_view)
    private val loadingIcon = itemView.findViewById<ImageView>(R.id.footer_loading_iv)
    private val endView = itemView.findViewById<View>(R.id.footer_end_view)

    fun updateState(state: State) {
        // Only HIDE, LOADING and FINISH_EMPTY change the views. Any other state leaves the footer
        // as it was.
        when (state) {
            State.HIDE -> hideAll()
            State.LOADING -> showLoading()
            State.FINISH_EMPTY -> showEnd()
            else -> {
            }
        }
    }

    /**
     * The icon animation starts only if its drawable is an AnimationDrawable. Any other drawable
     * shows without animation.
     */
    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        endView.visibility = View.GONE
        (loadingIcon.drawable as? AnimationDrawable)?.start()
    }

    /**
     * The loading animation keeps running here, because only hideAll stops it.
     */
    private fun showEnd() {
        loadingView.visibility = View.GONE
        endView.visibility = View.VISIBLE
    }

    private fun hideAll() {
        loadingView.visibility = View.GONE
        endView.visibility = View.GONE
        (loadingIcon.drawable as? AnimationDrawable)?.stop()
    }

}
