/*
 * Drives a pull-to-refresh header through OnSwipeChangeListener callbacks. onPull moves the title
 * and loading views with the drag distance and crossfades them by percent. onRelease and onReset
 * animate both views back from their current offsets, and onReset also starts the ball loading.
 * showLoading and hideLoading swap the icons for the loading view, and hideLoading restores the
 * icon visibilities captured at construction. Any view passed as null is skipped.
 */
package com.bytedance.awemeopen.apps.framework.base.view.refresh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.Log
import android.view.View

class LoadingAnimation(
    private val ballView: DoubleColorBallAnimationView?,
    private val textView: View?,
    private val loadingView: View?,
    private val firstIcon: View?,
    private val secondIcon: View?,
    private val titleContainer: View?,
    private var firstIconVisibility: Int? = null,
    private var secondIconVisibility: Int? = null,
) : OnSwipeChangeListener {
    /**
     * Holds only the onReset animator, so hideLoading and a later onReset can cancel it. onRelease
     * keeps its animator in a local value instead.
     */
    var animator: ValueAnimator? = null

    init {
        // If no visibility is passed, the icon's current visibility is captured. If both are null,
        // hideLoading leaves that icon unchanged.
        firstIconVisibility = firstIconVisibility ?: firstIcon?.visibility
        secondIconVisibility = secondIconVisibility ?: secondIcon?.visibility
    }

    override fun showLoading() {
        firstIcon?.visibility = View.INVISIBLE
        secondIcon?.visibility = View.INVISIBLE
        loadingView?.visibility = View.VISIBLE
        loadingView?.alpha = 1f
        textView?.visibility = View.INVISIBLE
        ballView?.visibility = View.VISIBLE
        ballView?.setCycleBias(1)
        ballView?.startLoading()
    }

    override fun hideLoading() {
        firstIconVisibility?.let {
            firstIcon?.visibility = it
        }
        secondIconVisibility?.let {
            secondIcon?.visibility = it
        }
        loadingView?.visibility = View.GONE
        // Cancelling runs the onReset cancel listener, which resets the title, text and loading
        // offsets.
        animator?.cancel()
    }

    override fun onPull(distance: Float, percent: Float) {
        titleContainer?.alpha = 1 - 2 * percent
        titleContainer?.translationY = distance
        // The loading view moves less than the finger: a 200px pull moves it 170px.
        loadingView?.translationY = 0.85f * distance
        loadingView?.alpha = 2 * percent - 1
        if (ballView?.visibility != View.VISIBLE) {
            ballView?.visibility = View.VISIBLE
        }
        ballView?.setProgress(percent)
        if (loadingView?.visibility != View.VISIBLE) {
            loadingView?.visibility = View.VISIBLE
        }
        if (textView?.visibility != View.VISIBLE) {
            textView?.visibility = View.VISIBLE
        }
        textView?.alpha = 1f
        Log.i(TAG, "overscroll $distance percent$percent")
    }

    override fun onRelease() {
        // Offsets are read once, so each update frame scales them by per as it goes from 1 to 0.
        val startTitleScrollY = titleContainer?.translationY ?: 0f
        val startLoadingScrollY = loadingView?.translationY ?: 0f
        val anim = ValueAnimator.ofFloat(1f, 0f)
        anim.addUpdateListener {
            val per = it.animatedValue as Float
            loadingView?.translationY = per * startLoadingScrollY
            titleContainer?.translationY = per * startTitleScrollY
            // As per falls, the title alpha rises from -1 to 1 and the text alpha falls from 1 to
            // -1, so the title reappears in the second half.
            titleContainer?.alpha = 1 - 2 * per
            textView?.alpha = 2 * per - 1
        }
        // The duration in milliseconds is twice the title offset, so 150px gives 300ms and an
        // unmoved title gives 0.
        anim.duration = (2 * startTitleScrollY).toLong()
        anim.addListener(object : AnimatorListenerAdapter() {
            // End and cancel apply the same rest state, so an interrupted release still hides the
            // loading view and restores the title.
            override fun onAnimationEnd(animation: Animator) {
                loadingView?.visibility = View.GONE
                titleContainer?.translationY = 0f
                titleContainer?.alpha = 1f
                textView?.alpha = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
                loadingView?.visibility = View.GONE
                titleContainer?.translationY = 0f
                titleContainer?.alpha = 1f
                textView?.alpha = 0f
            }
        })
        anim.start()
    }

    override fun onReset() {
        val startLoadingScrollY = loadingView?.translationY ?: 0f
        val startTitleScrollY = titleContainer?.translationY ?: 0f

        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f)
        animator?.addUpdateListener {
            val per = it.animatedValue as Float
            loadingView?.translationY = per * startLoadingScrollY
            titleContainer?.translationY = per * startTitleScrollY
            titleContainer?.alpha = 1 - 2 * per
            textView?.alpha = 2 * per - 1
        }
        // Unlike onRelease, these handlers leave the loading view visible and only zero its
        // offset, because loading continues after the reset.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                textView?.visibility = View.INVISIBLE
                titleContainer?.alpha = 1f
                titleContainer?.translationY = 0f
                loadingView?.translationY = 0f
            }

            override fun onAnimationEnd(animation: Animator) {
                textView?.visibility = View.INVISIBLE
                titleContainer?.alpha = 1f
                titleContainer?.translationY = 0f
                loadingView?.translationY = 0f
            }
        })
        animator?.duration = (startTitleScrollY * 2).toLong()
        animator?.start()

        // These lines run right after start, so the ball begins loading while the header is still
        // sliding back.
        loadingView?.alpha = 1f
        firstIcon?.visibility = View.INVISIBLE
        secondIcon?.visibility = View.INVISIBLE
        ballView?.visibility = View.VISIBLE
        ballView?.setCycleBias(1)
        ballView?.startLoading()
    }

    /**
     * Tag for the onPull log line.
     */
    private val TAG = "MainLoadingAnimation"
}
