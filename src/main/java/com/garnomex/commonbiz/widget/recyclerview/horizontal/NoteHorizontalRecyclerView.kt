/*
 * RecyclerView that keeps any mainly horizontal drag for itself and lets its ancestors intercept
 * every other drag. There is no scroll-range check, so a horizontal move keeps the gesture even
 * when this list is already at its edge. lastX and lastY carry the previous pointer position
 * across calls.
 */
package com.garnomex.commonbiz.widget.recyclerview.horizontal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 使用：在 recyclerView 水平滑动时,禁止父布局拦截滑动事件; 其余滑动时允许父布局拦截
 */

class NoteHorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val fix = PatchProxy.proxy(arrayOf<Any?>(ev), this, changeQuickRedirect, false, 22299)
        if (fix.isSupported) return fix.result as Boolean
        if (ev == null) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                val y = ev.y
                val xDiff = x - lastX
                // Equal deltas, including a move with no change, count as not horizontal and
                // release the gesture to the parent.
                val yDiff = y - lastY
                // 判断横向滑动
                if (Math.abs(xDiff) > Math.abs(yDiff)) parent.requestDisallowInterceptTouchEvent(true)
                else parent.requestDisallowInterceptTouchEvent(false)
            }
            // Every down claims the gesture first, so the decision is made only once moves arrive.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
        }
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
