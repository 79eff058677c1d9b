/*
 * Watches drags in a CoordinatorLayout and decides whether a gesture is an over-scroll. If it is,
 * the behavior takes over the gesture, reports the drag distance through onOverScroll, and calls
 * onRelease when the finger lifts or the gesture is cancelled. The decision is made once per
 * gesture, on the first move with vertical travel in onInterceptTouchEvent, and is cached in
 * overScrolling. onTouchEvent then keeps reporting from the same raw down point. When enabled is
 * false, both touch methods defer entirely to VideoBottomBehavior.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bytedance.common.utility.Logger
import kotlin.math.abs

/**
 * Behavior that leads intercepting touch event and moving when overscrolled.
 */
class OverScrolledVideoBottomBehavior: VideoBottomBehavior {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {

        private const val TAG = "OverScrolledVideoBottomBehavior"
    }

    private var downX = 0f
    private var downY = 0f
    /**
     * Holds three states per gesture. Null means undecided, true means the gesture is intercepted
     * as an over-scroll, and false means it was rejected until the next ACTION_DOWN.
     */
    private var overScrolling: Boolean? = null
    /**
     * Set once the drag first passes the touch slop. After that, every move is reported, even if
     * the distance falls back below the slop.
     */
    private var scrollHandled = false

    /**
     * Views that will disable touch intercepting although if it's over-scrolled.
     */
    var disabledView = ArrayList<View>()

    /**
     * Listener that informs the over-scrolling distance. (The unit is pixel.)
     */
    var onOverScroll: (Float) -> Unit = { _ -> }

    /**
     * Listener that informs that the over-scrolling has been released.
     */
    var onRelease: () -> Unit = {}

    /**
     * Enable over scrolled listening.
     */
    var enabled = true

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        if (!enabled) return super.onInterceptTouchEvent(parent, child, ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                downX = ev.rawX
                overScrolling = null
                scrollHandled = false
            }
            MotionEvent.ACTION_MOVE -> {
                val scrolledY = ev.rawY - downY
                if (scrolledY != 0f) {
                    if (Logger.debug()) {
                        Logger.d(TAG, "checking overScroll: $overScrolling, $scrolledY, ${canScrollVertically(1)}")
                    }
                    val scrolledX = ev.rawX - downX
                    if (overScrolling == null) {
                        // Decided only on the first nonzero vertical move. A move of x=5, y=12
                        // qualifies if it lies outside the disabled views and
                        // canScrollVertically(1) is false. A move of x=20, y=12 is not mostly
                        // vertical, so it is rejected for the rest of the gesture.
                        overScrolling = scrolledY > 0 && scrolledY > abs(scrolledX) && !isPositionDisabled(ev, parent) && !canScrollVertically(1)
                    }
                    // Reporting waits for the system touch slop so that small jitters are ignored.
                    // With a slop of 16px, a 10px drag is not reported but a 20px drag is.
                    if (overScrolling == true && (scrollHandled || scrolledY > getOverTouchSlop(parent))) {
                        if (!scrollHandled) {
                            scrollHandled = true
                        }
                        if (Logger.debug()) {
                            Logger.d(TAG, "overScrolling: $scrolledY")
                        }
                        onOverScroll(scrolledY)
                    }
                }
            }
            // Clears the decision without calling onRelease, because a release is reported only
            // from onTouchEvent.
            MotionEvent.ACTION_CANCEL -> {
                overScrolling = null
            }
            MotionEvent.ACTION_UP -> {
                overScrolling = null
            }
        }
        // Returning true makes CoordinatorLayout send the rest of the gesture to this behavior's
        // onTouchEvent.
        return if (overScrolling == true) {
            true
        } else {
            super.onInterceptTouchEvent(parent, child, ev)
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        if (!enabled) return super.onTouchEvent(parent, child, ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (overScrolling == true) {
                    val scrolledY = ev.rawY - downY
                    if (scrollHandled || scrolledY > getOverTouchSlop(parent)) {
                        if (!scrollHandled) {
                            scrollHandled = true
                        }
                        if (Logger.debug()) {
                            Logger.d(TAG, "overScrolling: $scrolledY")
                        }
                        onOverScroll(scrolledY)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (overScrolling == true) {
                    if (Logger.debug()) {
                        Logger.d(TAG, "onRelease")
                    }
                    // Clearing the flag before the return below means this final event falls
                    // through to super.
                    overScrolling = null
                    onRelease()
                }
            }
        }
        // While over-scrolling, swallow the event.
        return if (overScrolling == true) {
            true
        } else {
            super.onTouchEvent(parent, child, ev)
        }
    }

    private fun isPositionDisabled(ev: MotionEvent, parent: CoordinatorLayout): Boolean {
        if (disabledView.isEmpty()) return false
        // These coordinates are relative to the CoordinatorLayout, which matches the coordinate
        // space isPointInChildBounds expects.
        val childX = ev.x.toInt()
        val childY = ev.y.toInt()
        disabledView.forEach {
            // Hidden or gone views never block over-scrolling. The first visible view that
            // contains the point does block it.
            val disabled = (it.visibility == View.VISIBLE) &&
                parent.isPointInChildBounds(it, childX, childY)
            if (Logger.debug()) {
                Logger.d(TAG, "check disable view: $childX, $childY, $disabled, $ev")
            }
            if (disabled) return true
        }
        return false
    }

    /**
     * Read again on each call and scaled for the screen density of the given view's context.
     */
    private fun getOverTouchSlop(view: View) =
            ViewConfiguration.get(view.context).scaledTouchSlop
}
