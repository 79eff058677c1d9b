/*
 * Extends SwipeRefreshLayout so a mainly sideways drag is not taken over by the refresh gesture.
 * onInterceptTouchEvent records the press point and compares each later move with it and the
 * system touch slop. It passes every other case to the parent. The intercepted flag persists
 * across calls until the next DOWN, UP or CANCEL.
 */
package com.garnomex.commonbiz.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.abs

class VerticalPullToRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    private var intercepted = false
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When the hotfix proxy reports support, its Boolean result replaces the whole method
        // body.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(ev), this, changeRedirect, false, 20384);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                intercepted = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!intercepted) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    // Example with slop 8: dx 12 and dy 5 count as horizontal, so the method
                    // returns false; dx 12 and dy 15, or dx 6, fall through to super.
                    if (dx > touchSlop && dx > dy) {
                        // detect horizontal gesture, don't intercept, then avoid conflict with vertical scroll
                        intercepted = true
                        return false
                    }
                } else {
                    // once intercept, do not intercept remaining event
                    return false;
                }
            }
            // Clearing here as well as on DOWN keeps one gesture's flag out of the next.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> intercepted = false
        }

        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        // hotfix redirect hook
        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null
    }
}
