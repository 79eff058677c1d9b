/*
 * Default page animation: an entering page slides in from the right through an androidx Slide
 * transition, and a leaving page plays the page_out_to_right view animation. Entry waits for the
 * container's next global layout before it starts. It hides the view first so the transition sees
 * it appear. Start, end and cancel go to the listeners inherited from AbsPageAnimation. The
 * caller's onAnimationEnd runs on a normal end and on every early exit, but not on cancel.
 */
package com.garnomex.lib.ui.page.anim

import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.garnomex.lib.ui.R
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * DefaultPageAnimation 的描述:  默认的动画
 */
class DefaultPageAnimation : AbsPageAnimation() {
    override fun startAnimationIn(pageWidget: PageWidget, onAnimationEnd: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(pageWidget, onAnimationEnd), this, changeQuickRedirect, false, 24317).isSupported) {
            return
        }
        val view = pageWidget.rootView
        if (view == null) {
            onAnimationEnd()
            notifyAnimationEnd()
            return
        }
        // A detached root view, or a parent that is not a ViewGroup, leaves nothing to animate, so
        // the page finishes at once.
        val container = view.parent as? ViewGroup ?: run {
            onAnimationEnd()
            notifyAnimationEnd()
            return
        }
        // Hidden first so that setting it back to VISIBLE after beginDelayedTransition counts as
        // an appearance that Slide can animate.
        view.visibility = ViewGroup.GONE
        container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24314).isSupported) {
                    return
                }
                // Removed on the first callback so the slide starts only once, even when the
                // container lays out again.
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val transition = Slide(Gravity.RIGHT)
                transition.addListener(object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        if (PatchProxy.proxy(arrayOf(transition), this, changeQuickRedirect, false, 24312).isSupported) {
                            return
                        }
                        super.onTransitionEnd(transition)
                        onAnimationEnd()
                        notifyAnimationEnd()
                    }

                    // A cancelled slide only notifies listeners; the caller's onAnimationEnd is
                    // not invoked.
                    override fun onTransitionCancel(transition: Transition) {
                        if (PatchProxy.proxy(arrayOf(transition), this, changeQuickRedirect, false, 24313).isSupported) {
                            return
                        }
                        super.onTransitionCancel(transition)
                        notifyAnimationCancel()
                    }

                    override fun onTransitionStart(transition: Transition) {
                        if (PatchProxy.proxy(arrayOf(transition), this, changeQuickRedirect, false, 24311).isSupported) {
                            return
                        }
                        super.onTransitionStart(transition)
                        notifyAnimationStart()
                    }
                })
                // beginDelayedTransition captures the current state, and the visibility change
                // below is the change it animates. If it throws, the page is still finished so the
                // caller is not left waiting, and the view is still made visible without
                // animation.
                try {
                    TransitionManager.beginDelayedTransition(container, transition)
                } catch (e: Exception) {
                    Logger.e(TAG, "Error when animation in: $e")
                    onAnimationEnd()
                    notifyAnimationEnd()
                }
                // Changes visibility only while it is still GONE, so a visibility set elsewhere in
                // the meantime is left as it is.
                if (view.visibility == ViewGroup.GONE) {
                    view.visibility = ViewGroup.VISIBLE
                }
            }
        })
    }

    /**
     * Exit starts at once with no layout wait; only a null root view skips the animation.
     */
    override fun startAnimationOut(pageWidget: PageWidget, onAnimationEnd: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(pageWidget, onAnimationEnd), this, changeQuickRedirect, false, 24318).isSupported) {
            return
        }
        val view = pageWidget.rootView
        if (view == null) {
            onAnimationEnd()
            notifyAnimationEnd()
            return
        }
        val animation =
            AnimationUtils.loadAnimation(view.context, R.anim.page_out_to_right)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 24315).isSupported) {
                    return
                }
                notifyAnimationStart()
            }

            override fun onAnimationEnd(animation: Animation) {
                if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 24316).isSupported) {
                    return
                }
                // The no-argument call invokes the caller's callback parameter, not this override.
                onAnimationEnd()
                notifyAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        // Reads the root view again; the safe call skips starting if it has become null since the
        // check above.
        pageWidget.rootView?.startAnimation(animation)
    }

    companion object {
        /**
         * Log tag for errors raised while starting the entry transition.
         */
        private const val TAG = "DefaultPageAnimation"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
