/*
 * Lets a CoordinatorLayout's app bar ignore touch gestures that begin on certain views. When a
 * touch lands on a visible view listed in disabledView, interception is declined so the view gets
 * the gesture. Every other touch goes to the default AppBarLayout handling.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bytedance.common.utility.Logger
import com.google.android.material.appbar.AppBarLayout

open class VideoHeadBehavior: AppBarLayout.Behavior {

    /**
     * Points are tested in parent coordinates with isPointInChildBounds. Entries that are not
     * VISIBLE are skipped, and an empty list blocks nothing.
     */
    var disabledView = arrayListOf<View>()

    companion object {
        private const val TAG = "VideoHeadBehavior"
    }

    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {

        if (isPositionDisabled(ev, parent)) {
            return false
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    private fun isPositionDisabled(ev: MotionEvent, parent: CoordinatorLayout): Boolean {

        if (disabledView.isEmpty()) return false

        val x = ev.x.toInt()
        val y = ev.y.toInt()

        for (disable in disabledView) {
            // The first visible view containing the point ends the check with true.
            val allow = disable.visibility == View.VISIBLE && parent.isPointInChildBounds(disable, x, y)
            if (Logger.debug()) {
                Logger.d(TAG, "check disable view: $x, $y, $allow, $ev")
            }
            if (allow) return true
        }

        return false
    }
}
