/*
 * Changes how the list handles a finger pressed down during a fling. It returns interception to
 * the parent. If the list cannot scroll further toward its top or bottom, it also stops the fling
 * and declines the event.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 底部使用的RecyclerView
 */
class BottomRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // 快速滑动中按下时，交还父布局拦截权；到达边缘时停止滑动且不拦截
        val isFlinging = scrollState == SCROLL_STATE_SETTLING
        // The state is read before super runs, because super's handling of ACTION_DOWN may change
        // the scroll state.
        val result = super.onInterceptTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN && isFlinging) {
            parent.requestDisallowInterceptTouchEvent(false)
            // This is true when the list cannot scroll up or cannot scroll down. At either edge,
            // the fling ends here, so the event is left to the parent.
            if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                stopScroll()
                return false
            }
        }
        return result
    }
}
