/*
 * RecyclerView that decides on each touch event whether its ancestors may intercept the gesture. A
 * down event always claims the gesture. Each move compares the pointer with the position recorded
 * on the previous event. A mainly horizontal move keeps the gesture only while this list can still
 * scroll that way; otherwise the parent may take it.
 */
package com.garnomex.commonbiz.widget.recyclerview.horizontal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 使用：在 recyclerView 水平滑动时,将滑动事件分发给内部的recyclerView,否则不拦截; 对外层的
 * recyclerView不拦截
 */

class HorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val fix = PatchProxy.proxy(arrayOf<Any?>(ev), this, changeQuickRedirect, false, 22298)
        if (fix.isSupported) return fix.result as Boolean
        if (ev == null) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                val y = ev.y
                val xDiff = x - lastX
                val yDiff = y - lastY
                // 判断横向滑动
                if (Math.abs(xDiff) > Math.abs(yDiff)) {
                    // A finger moving right scrolls content toward the start, so direction -1 is
                    // checked. For example, last (100,200) to (90,203) gives xDiff -10 and yDiff
                    // 3, a leftward move that checks direction 1.
                    if (xDiff > 0) {
                        // 不能右滑滑动时允许父类拦截
                        parent.requestDisallowInterceptTouchEvent(this.canScrollHorizontally(-1))
                    } else if (xDiff < 0) {
                        // 不能左滑滑动时允许父类拦截
                        parent.requestDisallowInterceptTouchEvent(this.canScrollHorizontally(1))
                    }
                } else parent.requestDisallowInterceptTouchEvent(false)
            }
            // Claiming on down means the parent cannot intercept before the first move reveals a
            // direction.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
        }
        // Recorded after every action, including up and cancel, so the first move after a down
        // measures from the down point.
        lastX = ev.x
        lastY = ev.y
        return super.dispatchTouchEvent(ev)
    }

    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
