/*
 * Shows the list footer in one of its states by toggling three view groups: a loading icon and
 * text, a failure text, and a finished icon, text and background. bindData reads footerState.state
 * and calls showLoading, showFinished and showFailure so that at most one group is visible. The
 * loading icon's AnimationDrawable, captured once in init, is started and stopped together with
 * the loading group. Holders are built through create, which inflates feedcore_loading_card.
 */
package com.garnomex.commonbiz.feedcore.footer

import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FooterLoadingHolder(itemView: View) : ListViewHolder<FeedFooterState>(itemView) {

    private val loadingIcon: ImageView
    private val loadingText: TextView
    private val failText: TextView
    private val finishIcon: ImageView
    private val finishText: TextView
    private val finishBackground: ImageView

    /**
     * Stays null when the loading icon's drawable is not an AnimationDrawable, which makes the
     * later start and stop calls no-ops.
     */
    private var loadingAnimation: AnimationDrawable? = null

    init {
        loadingIcon = itemView.findViewById(R.id.feed_footer_loading_iv)
        loadingText = itemView.findViewById(R.id.feed_footer_loading_tv)
        loadingAnimation = loadingIcon.drawable as? AnimationDrawable

        failText = itemView.findViewById(R.id.feed_footer_fail_tv)
        // Set once here rather than on every bind. Html.fromHtml turns markup in the
        // load_more_error string into styled text.
        failText.text = Html.fromHtml(App.context().getString(R.string.load_more_error))

        finishIcon = itemView.findViewById(R.id.feed_footer_finish_iv)
        finishText = itemView.findViewById(R.id.feed_footer_finish_tv)
        finishBackground = itemView.findViewById(R.id.feed_footer_finish_tv_bg)
    }

    override fun bindData(footerState: FeedFooterState?) {
        if (PatchProxy.proxy(arrayOf<Any?>(footerState), this, changeQuickRedirect, false, 19293).isSupported) {
            return
        }

        // super.bindData runs before the state switch. FooterRetryDelegate reads the footer state
        // back through holder.data.
        super.bindData(footerState)

        // A null state, or any value outside -1 to 3, changes no view and leaves the previous
        // state on screen.
        if (footerState != null) {
            // Every branch sets all three groups. Going from failed (2) to loading (0) therefore
            // hides the failure text while it shows the loading views.
            when (footerState.state) {
                // loading
                -1, 0 -> {
                    showLoading(true)
                    showFinished(false)
                    showFailure(false)
                }
                // nothing shown
                1 -> {
                    showLoading(false)
                    showFinished(false)
                    showFailure(false)
                }
                // failed
                2 -> {
                    showLoading(false)
                    showFinished(false)
                    showFailure(true)
                }
                // finished
                3 -> {
                    showLoading(false)
                    showFinished(true)
                    showFailure(false)
                }
            }
        }
    }

    private fun showLoading(loading: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (loading) 1 else 0).toByte()), this, changeQuickRedirect, false, 19294).isSupported) {
            return
        }

        // Showing resets itemView alpha to 1; hiding leaves alpha as it is.
        if (loading) {
            itemView.alpha = 1f
            loadingIcon.visibility = View.VISIBLE
            loadingText.visibility = View.VISIBLE

            loadingAnimation?.start()

        } else {
            loadingIcon.visibility = View.GONE
            loadingText.visibility = View.GONE

            // Stopping on hide keeps the frame animation from running while its icon is GONE.
            loadingAnimation?.stop()
        }
    }

    private fun animateFade(duration: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(java.lang.Long.valueOf(duration)), this, changeQuickRedirect, false, 19297).isSupported) {
            return
        }

        val fadeAnimation = ValueAnimator.ofFloat(1f, 0f)
        fadeAnimation.addUpdateListener { animation -> onFadeFrame(this, animation) }
        fadeAnimation.duration = duration
        fadeAnimation.start()
    }

    private fun showFailure(failure: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (failure) 1 else 0).toByte()), this, changeQuickRedirect, false, 19296).isSupported) {
            return
        }

        // Unlike the other two show methods, this one resets alpha to 1 even when hiding. Every
        // bindData branch calls it last, so a bound footer always ends fully opaque.
        itemView.alpha = 1f
        failText.visibility = if (failure) View.VISIBLE else View.GONE
    }

    private fun showFinished(finished: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (finished) 1 else 0).toByte()), this, changeQuickRedirect, false, 19298).isSupported) {
            return
        }

        if (finished) {
            itemView.alpha = 1f
            finishIcon.visibility = View.VISIBLE
            finishText.visibility = View.VISIBLE
            finishBackground.visibility = View.VISIBLE
        } else {
            finishIcon.visibility = View.GONE
            finishText.visibility = View.GONE
            finishBackground.visibility = View.GONE
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun onFadeFrame(holder: FooterLoadingHolder, animation: ValueAnimator) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, animation), null, changeQuickRedirect, true, 19295).isSupported) {
                return
            }
            val alpha = animation.animatedValue as Float
            holder.itemView.alpha = alpha
            if (alpha == 0f) {
                holder.loadingAnimation?.stop()
            }
        }

        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): FooterLoadingHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inflater, group), null, changeQuickRedirect, true, 19299)
            return if (result.isSupported) {
                result.result as FooterLoadingHolder
            } else inflateHolder(inflater, group)

        }

        private fun inflateHolder(inflater: LayoutInflater, group: ViewGroup): FooterLoadingHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(inflater, group), this, changeQuickRedirect, false, 19292)
            return if (result.isSupported) {
                result.result as FooterLoadingHolder
            } else FooterLoadingHolder(inflater.inflate(R.layout.feedcore_loading_card, group, false))

        }
    }
}
