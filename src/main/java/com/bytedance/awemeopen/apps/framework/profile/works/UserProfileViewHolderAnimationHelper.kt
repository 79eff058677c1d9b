/*
 * Plays a short pop on a grid item: the item scales to 1.2 while its corners round to 12 dp, then
 * returns to rest over 500 ms. animateItem lifts the item with elevation, turns off clipping on
 * its ancestors so the enlarged item is not cut off, and picks a pivot by column. It then drives a
 * ValueAnimator whose ScaleRadiusEvaluator produces JustWatchAniObj values that
 * ScaleRadiusUpdateListener applies. clippingStack holds the saved clip flags that
 * suspendParentClipping fills and restoreClipState, called from the end listener, empties.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Build
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.base.view.FixRatioRoundFrameLayout
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import java.util.Stack

internal class UserProfileViewHolderAnimationHelper {

    /**
     * Mutable scale and corner radius pair; the evaluator builds a new one for each frame.
     */
    internal class JustWatchAniObj(
            var scale: Float = 0f,
            var radius: Float = 0f
    )

    /**
     * Each entry holds an ancestor with its saved clipChildren in slot 0 and clipToPadding in slot
     * 1.
     */
    private val clippingStack: Stack<Pair<ViewGroup, BooleanArray>> = Stack()

    /**
     * itemView must be a FixRatioRoundFrameLayout, because the update and end listeners cast it.
     */
    fun animateItem(itemView: View, position: Int, columnSize: Int, group: Boolean) {
        ViewCompat.setElevation(itemView, 1f)
        /**
         * Only first-row items (position below columnSize) with group set open clipping up to the
         * DampScrollableLayout; all others stop at the ViewPager. For example, position 2 with
         * columnSize 3 and group true gives true, while position 3 gives false.
         */
        suspendParentClipping(itemView, position < columnSize && group)
        /**
         * Column 0 pivots on its left edge and grows rightward, column 1 grows from its center,
         * and column 2 grows leftward. Position 4 with columnSize 3 is column 1. Other remainders,
         * such as -1 for an unset position, leave the pivot unchanged.
         */
        when (position % columnSize) {
            0 -> {
                itemView.pivotX = 0f
                itemView.pivotY = itemView.height / 2f
            }
            1 -> {
                itemView.pivotX = itemView.width / 2f
                itemView.pivotY = itemView.height / 2f
            }
            2 -> {
                itemView.pivotX = itemView.width.toFloat()
                itemView.pivotY = itemView.height / 2f
            }
        }
        val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
        )
        /**
         * With three keyframes the animator splits the fraction into two halves, from (1, 0) to
         * (1.2, 12 dp) and back, and the evaluator blends within each half.
         */
        val animator = ValueAnimator.ofObject(
                ScaleRadiusEvaluator(),
                JustWatchAniObj(1f, 0f),
                JustWatchAniObj(1.2f, radius),
                JustWatchAniObj(1f, 0f)
        )
        animator.duration = 500
        animator.interpolator = EaseInOutInterpolator()
        animator.addUpdateListener(ScaleRadiusUpdateListener(itemView))
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Resets scale, radius and elevation to rest values and writes back the ancestors'
            // clip flags.
            override fun onAnimationEnd(animation: Animator) {
                itemView.scaleX = 1f
                itemView.scaleY = 1f
                (itemView as FixRatioRoundFrameLayout).setRadius(0F)
                ViewCompat.setElevation(itemView, 0f)
                restoreClipState()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     * Walks up from the view, saving and then disabling both clip flags on each ViewGroup
     * ancestor. The boundary ancestor (DampScrollableLayout when group is set, else ViewPager) is
     * changed too before the walk stops. Without a boundary, the walk goes on until the parent is
     * no longer a ViewGroup.
     */
    private fun suspendParentClipping(view: View, group: Boolean) {
        // A new call first restores the states saved by an earlier call.
        if (!clippingStack.isEmpty()) {
            restoreClipState()
        }
        var parent = view.parent
        while (parent != null && parent is ViewGroup) {
            val clipStatePair = Pair(parent, BooleanArray(2))
            clipStatePair.second[0] = parent.clipChildren
            // Below Lollipop slot 1 stays false, and restoreClipState does not write clipToPadding
            // back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clipStatePair.second[1] = parent.clipToPadding
            }
            clippingStack.push(clipStatePair)
            parent.clipChildren = false
            parent.clipToPadding = false
            if (group) {
                if (parent is DampScrollableLayout) {
                    break
                }
            } else {
                if (parent is ViewPager) {
                    break
                }
            }
            parent = parent.parent
        }
    }

    /**
     * Pops every saved ancestor and writes its flags back; an empty stack makes this a no-op.
     */
    private fun restoreClipState() {
        while (!clippingStack.isEmpty()) {
            val pair = clippingStack.pop()
            pair.first.clipChildren = pair.second[0]
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pair.first.clipToPadding = pair.second[1]
            }
        }
    }

    private class ScaleRadiusEvaluator : TypeEvaluator<JustWatchAniObj> {
        override fun evaluate(fraction: Float, startValue: JustWatchAniObj, endValue: JustWatchAniObj): JustWatchAniObj {
            return interpolate(fraction, startValue, endValue)
        }

        /**
         * Linear blend of each field; fraction 0.5 between (1, 0) and (1.2, 12) gives scale 1.1
         * and radius 6.
         */
        fun interpolate(fraction: Float, startValue: JustWatchAniObj, endValue: JustWatchAniObj): JustWatchAniObj {
            val scale = JustWatchAniObj()
            scale.scale = startValue.scale + (endValue.scale - startValue.scale) * fraction
            scale.radius = startValue.radius + (endValue.radius - startValue.radius) * fraction
            return scale
        }
    }

    private class ScaleRadiusUpdateListener(private val itemView: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val scaleRadius = animator.animatedValue as JustWatchAniObj
            itemView.scaleX = scaleRadius.scale
            itemView.scaleY = scaleRadius.scale
            (itemView as FixRatioRoundFrameLayout).setRadius(scaleRadius.radius)
        }
    }
}
