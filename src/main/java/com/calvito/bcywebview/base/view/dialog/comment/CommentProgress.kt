/*
 * Shows the loading, failure and empty states of a comment list as one overlay view. Setting state
 * picks which child is shown: the shimmer skeleton, the failure view or the empty view, or it
 * hides the whole view for DONE. The visible property separately controls the shimmer animation,
 * which runs only while state is ING and visible is true. Click listeners must be set before the
 * matching state is entered, because they are attached only when showEmpty or showFail runs. Every
 * method and property setter first returns early when PatchProxy.proxy reports the call as
 * supported.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.base.R
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import io.supercharge.shimmerlayout.ShimmerLayout

class CommentProgress : ImpressionFrameLayout {

    /**
     * Skeleton placeholder for ING; its animation is started and stopped apart from its
     * visibility.
     */
    private lateinit var shimmerLayout: ShimmerLayout

    private lateinit var failView: View

    private lateinit var emptyView: View

    private lateinit var retryText: TextView

    /**
     * Stored only, and attached to failView when showFail runs; a listener set while FAIL is
     * already shown takes effect only on the next switch into FAIL.
     */
    private var retryListener: View.OnClickListener? = null

    private var emptyClickListener: View.OnClickListener? = null

    /**
     * True starts the shimmer only if state is already ING; false always stops it. The field is
     * written after the animation call.
     */
    var visible = false
        set(visible) {
            if (PatchProxy.proxy(arrayOf<Any>((if (visible) 1 else 0).toByte()), this, changeQuickRedirect, false, 200).isSupported) {
                return
            }
            if (visible) {
                if (state == CommentProgressState.ING) {
                    shimmerLayout.startShimmerAnimation()
                }
            } else {
                shimmerLayout.stopShimmerAnimation()
            }
            field = visible
        }

    /**
     * The matching show or hide method runs before the field is stored, so state still holds the
     * old value inside it. For example, setting ING while visible is true starts the shimmer at
     * once; setting ING while visible is false leaves it stopped until visible becomes true.
     */
    var state = CommentProgressState.DONE
        set(progressState) {
            if (PatchProxy.proxy(arrayOf<Any>(progressState), this, changeQuickRedirect, false, 201).isSupported) {
                return
            }
            when (progressState) {
                CommentProgressState.DONE -> hideAll()
                CommentProgressState.EMPTY -> showEmpty()
                CommentProgressState.FAIL -> showFail()
                CommentProgressState.ING -> showLoading()
            }
            field = progressState
        }

    /**
     * Every constructor ends in init2, so the lateinit children exist before any setter touches
     * them.
     */
    constructor(context: Context) : super(context) {
        init2(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init2(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init2(context)
    }

    /**
     * Takes a non-null attrs and calls the four-argument FrameLayout constructor, which Android
     * provides from API level 21 on.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init2(context)
    }

    private fun init2(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 204).isSupported) {
            return
        }
        // Inflating with this as the parent but with attachToRoot false gives each child
        // FrameLayout.LayoutParams, which the cast below relies on. The children are then added in
        // order, so the shimmer layer draws on top.
        failView = LayoutInflater.from(context).inflate(R.layout.comment_loading_fail_layout, this, false)
        val params = failView.layoutParams as FrameLayout.LayoutParams
        // Only the failure view is centered here; the other two keep whatever their layout files
        // set.
        params.gravity = Gravity.CENTER
        emptyView = LayoutInflater.from(context).inflate(R.layout.comic_comment_dialog_empty_layout, this, false)
        shimmerLayout = LayoutInflater.from(context).inflate(R.layout.comic_comment_progress_shimmer_skeleton_layout, this, false) as ShimmerLayout
        retryText = failView.findViewById(R.id.tv_progress_retry)
        addView(failView)
        addView(emptyView)
        addView(shimmerLayout)
        setBackgroundColor(ContextCompat.getColor(context, R.color.D_White))
        // Starts hidden, matching the initial DONE state.
        hideAll()
    }

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf<Any>(canvas), this, changeQuickRedirect, false, 205).isSupported) {
            return
        }
        // A Throwable from drawing is reported to BcyExceptionMonitor and swallowed rather than
        // propagated.
        try {
            super.draw(canvas)
        } catch (throwable: Throwable) {
            BcyExceptionMonitor.ensureNotReachHere(throwable, "comic_comment_progress_draw_shimmer_skeleton")
        }

    }

    private fun showLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 202).isSupported) {
            return
        }
        // The container itself is made visible too, since hideAll may have set it to GONE.
        visibility = View.VISIBLE
        shimmerLayout.visibility = View.VISIBLE
        failView.visibility = View.GONE
        emptyView.visibility = View.GONE
        if (visible) {
            shimmerLayout.startShimmerAnimation()
        }
    }

    private fun showEmpty() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 203).isSupported) {
            return
        }
        visibility = View.VISIBLE
        failView.visibility = View.GONE
        shimmerLayout.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        // Reattached on every switch to EMPTY; a null listener clears any previous one.
        emptyView.setOnClickListener(emptyClickListener)
    }

    private fun showFail() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 206).isSupported) {
            return
        }
        visibility = View.VISIBLE
        failView.visibility = View.VISIBLE
        // The animation is stopped before the skeleton is hidden.
        shimmerLayout.stopShimmerAnimation()
        shimmerLayout.visibility = View.GONE
        emptyView.visibility = View.GONE
        failView.setOnClickListener(retryListener)
    }

    /**
     * Hides the container and every child and stops the shimmer; used for DONE and at the end of
     * init2.
     */
    private fun hideAll() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 209).isSupported) {
            return
        }
        visibility = View.GONE
        shimmerLayout.visibility = View.GONE
        failView.visibility = View.GONE
        emptyView.visibility = View.GONE
        shimmerLayout.stopShimmerAnimation()
    }

    /**
     * Only stores the listener; it is applied on the next switch into FAIL.
     */
    fun setOnRetryListener(listener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 208).isSupported) {
            return
        }
        retryListener = listener
    }

    /**
     * Only stores the listener; it is applied on the next switch into EMPTY.
     */
    fun setEmptyClickListener(listener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 207).isSupported) {
            return
        }
        emptyClickListener = listener
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
