/*
 * Plays caller-supplied animation resources when a page enters or leaves, using view Animations
 * rather than transitions. A null or 0 resource id means no animation: the page finishes at once,
 * calls onAnimationEnd and notifies listeners. Entry waits for the next global layout of the root
 * view's parent, while exit starts immediately. Both report start and end through the inherited
 * listeners, and neither reports cancel.
 */
package com.garnomex.lib.ui.page.anim

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 使用 anim 资源则使用这个.
 * @param inAnim 进入动画
 * @param outAnim 退出动画
 */
class PageAnimationRes(private val inAnim: Int?, private val outAnim: Int?) : AbsPageAnimation() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun startAnimationIn(pageWidget: PageWidget, onAnimationEnd: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(pageWidget, onAnimationEnd), this, changeQuickRedirect, false, 24327).isSupported) {
            return
        }
        // Null and 0 are treated alike. For example, PageAnimationRes(null, id) animates only the
        // exit, and PageAnimationRes(0, 0) finishes both directions at once.
        val anim = inAnim ?: 0
        if (anim == 0) {
            onAnimationEnd()
            notifyAnimationEnd()
            return
        }
        // Needs a root view that has a parent; otherwise it returns without calling
        // onAnimationEnd or notifying listeners.
        val container = pageWidget.rootView ?: return
        val parent = container.parent as? ViewGroup ?: return
        // Defers the start until the parent's next layout pass. The listener removes itself on its
        // first call so the animation starts only once.
        parent.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 24324).isSupported) {
                    return
                }
                parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Uses the context of the root view captured before the wait. An id with no
                // matching anim resource makes loadAnimation throw inside this layout callback.
                val animation = AnimationUtils.loadAnimation(container.context, anim)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 24322).isSupported) {
                            return
                        }
                        notifyAnimationStart()
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 24323).isSupported) {
                            return
                        }
                        // Calls the caller's no-argument callback parameter, then notifies
                        // listeners.
                        onAnimationEnd()
                        notifyAnimationEnd()
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                // Reads the root view again at layout time; the safe call skips starting if it has
                // become null.
                pageWidget.rootView?.startAnimation(animation)
            }
        })
    }

    override fun startAnimationOut(pageWidget: PageWidget, onAnimationEnd: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(pageWidget, onAnimationEnd), this, changeQuickRedirect, false, 24328).isSupported) {
            return
        }
        val anim = outAnim ?: 0
        if (anim == 0) {
            onAnimationEnd()
            notifyAnimationEnd()
            return
        }
        // Exit needs only a root view, not a parent. A null root view returns without calling
        // onAnimationEnd or notifying listeners.
        val container = pageWidget.rootView ?: return
        val animation = AnimationUtils.loadAnimation(container.context, anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 24325).isSupported) {
                    return
                }
                notifyAnimationStart()
            }

            override fun onAnimationEnd(animation: Animation) {
                if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 24326).isSupported) {
                    return
                }
                // Same order as entry: the caller's callback first, then the listeners.
                onAnimationEnd()
                notifyAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        pageWidget.rootView?.startAnimation(animation)
    }
}
