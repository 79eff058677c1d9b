/*
 * Animates a video detail page between the screen area held in rect and its laid-out position. On
 * entry, the root view's top margin slides from rect.top back to its current margin. On exit, the
 * video area's top margin and height move together toward rect's top and height, and the bottom
 * scroll, floating bottom container and app bar are hidden when the animation starts. An empty
 * rect skips animating and calls onAnimationEnd at once. Every method first asks PatchProxy with
 * changeQuickRedirect and returns early when the result reports isSupported.
 */
package com.garnomex.biz.item.detail.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.garnomex.biz.item.R
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.anim.AbsPageAnimation
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Only rect.top and rect.height() are read, and rect.top is used directly as a top-margin value.
 */
class VideoPageAnimation(private val rect: Rect) : AbsPageAnimation() {

    companion object
    {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Copies the animator's current Int into topMargin and reapplies the same params so the
        // view lays out again; the cast holds because the animators are built with ofInt.
        private fun updateTopMarginIn(params: ViewGroup.MarginLayoutParams, view: View, animation: ValueAnimator) 
        {
            if (PatchProxy.proxy(arrayOf(params, view, animation), null, changeQuickRedirect, true, 6542).isSupported) 
            {
                return
            }
            params.topMargin = animation.animatedValue as Int
            view.setLayoutParams(params)
        }

        private fun updateTopMarginOut(params: ViewGroup.MarginLayoutParams, view: View, animation: ValueAnimator) 
        {
            if (PatchProxy.proxy(arrayOf(params, view, animation), null, changeQuickRedirect, true, 6539).isSupported) 
            {
                return
            }
            params.topMargin = animation.animatedValue as Int
            view.setLayoutParams(params)
        }

        // Same pattern as the margin updaters, but drives height, which shrinks or grows the video
        // area on exit.
        private fun updateHeight(params: ViewGroup.MarginLayoutParams, view: View, animation: ValueAnimator) 
        {
            if (PatchProxy.proxy(arrayOf(params, view, animation), null, changeQuickRedirect, true, 6543).isSupported) 
            {
                return
            }
            params.height = animation.animatedValue as Int
            view.setLayoutParams(params)
        }
    }

    override fun startAnimationIn(
        pageWidget: PageWidget,
        onAnimationEnd: () -> Unit
    ) 
    {
        if (PatchProxy.proxy(arrayOf(pageWidget, onAnimationEnd), this, changeQuickRedirect, false, 6540).isSupported) 
        {
            return
        }
        // A missing root view or non-margin params ends the method without calling onAnimationEnd.
        val rootView: View = pageWidget.rootView ?: return
        val layoutParams = rootView.getLayoutParams() as? ViewGroup.MarginLayoutParams? ?: return
        // Rect.isEmpty is true when width or height is not positive; the callback is still invoked
        // so the caller is not left waiting.
        if (rect.isEmpty) 
        {
            onAnimationEnd()
            return
        }
        // Example: rect.top = 300 and topMargin = 0 make the page slide up from 300 to 0.
        val topMargin = layoutParams.topMargin
        val animator = ValueAnimator.ofInt(rect.top, topMargin)
        animator.interpolator = FastOutSlowInInterpolator()
        // Each frame mutates the same layoutParams instance captured here.
        animator.addUpdateListener { animation ->
            updateTopMarginIn(layoutParams, rootView, animation)
        }
        animator.addListener(OnEndListener(onAnimationEnd))
        animator.start()
    }

    override fun startAnimationOut(
        pageWidget: PageWidget,
        onAnimationEnd: () -> Unit
    ) 
    {
        if (PatchProxy.proxy(arrayOf(pageWidget, onAnimationEnd), this, changeQuickRedirect, false, 6541).isSupported) 
        {
            return
        }
        val rootView: View = pageWidget.rootView ?: return
        // Unlike entry, the empty check comes before the params lookup.
        if (rect.isEmpty) 
        {
            onAnimationEnd()
            return
        }
        // On exit the video area moves, not the root view.
        val videoRegion = rootView.findViewById<View>(R.id.video_area)
        val layoutParams = videoRegion.getLayoutParams() as? ViewGroup.MarginLayoutParams? ?: return
        val videoBottomScroll = rootView.findViewById<View>(R.id.video_bottom_scroll)
        val videoFloatBottomContainer = rootView.findViewById<View>(R.id.video_float_bottom_container)
        val videoTopBar = rootView.findViewById<View>(R.id.app_bar)
        // The measured height is taken before animating and serves as the start height.
        val videoRegionHeight = videoRegion.measuredHeight
        // Example: margin 0 to rect.top 200 while height goes 600 to rect.height() 338 shrinks the
        // video into rect.
        val transRawVal = ValueAnimator.ofInt(layoutParams.topMargin, rect.top)
        transRawVal.addUpdateListener { animation ->
            updateTopMarginOut(layoutParams, videoRegion, animation)
        }
        val scaleHeightVal = ValueAnimator.ofInt(videoRegionHeight, rect.height())
        scaleHeightVal.addUpdateListener { animation ->
            updateHeight(layoutParams, videoRegion, animation)
        }
        val set = AnimatorSet()
        // The interpolator set on the AnimatorSet applies to both child animators.
        set.interpolator = FastOutSlowInInterpolator()
        set.addListener(OnOutEndListener(
            onAnimationEnd,
            videoBottomScroll,
            videoFloatBottomContainer,
            videoTopBar
        ))
        // playTogether keeps position and size changing in step.
        set.playTogether(transRawVal, scaleHeightVal)
        set.start()
    }

    /**
     * Runs endAction once the animation finishes.
     */
    class OnEndListener(private val endAction: () -> Unit) : AnimatorListenerAdapter() 
    {
        companion object
        {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onAnimationEnd(animation: Animator) 
        {
            if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 6536).isSupported) 
            {
                return
            }
            super.onAnimationEnd(animation)
            endAction()
        }
    }

    class OnOutEndListener(
        private val endAction: () -> Unit,
        private val bottomScroll: View?,
        private val floatBottomContainer: View?,
        private val appBar: View?
    ) : AnimatorListenerAdapter() 
    {
        companion object
        {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onAnimationEnd(animation: Animator) 
        {
            if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 6538).isSupported) 
            {
                return
            }
            super.onAnimationEnd(animation)
            endAction()
        }

        override fun onAnimationStart(animation: Animator) 
        {
            if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 6537).isSupported) 
            {
                return
            }
            super.onAnimationStart(animation)
            // Hiding these at start leaves only the video area visible while it shrinks; each view
            // may be null and is then skipped.
            bottomScroll?.visibility = View.GONE
            floatBottomContainer?.visibility = View.GONE
            appBar?.visibility = View.GONE
        }
    }
}
