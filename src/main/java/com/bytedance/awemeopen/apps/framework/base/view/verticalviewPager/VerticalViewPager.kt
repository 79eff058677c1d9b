package com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A pager that turns its pages up and down: each page is laid out in place and moved by its
 * vertical offset, and touches are handed to the pager with x and y swapped.
 */
open class VerticalViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        setPageTransformer(false) { page: View, position: Float ->
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /** The profile feed's names for adding and removing a page-change listener. */
    fun addListener(listener: OnPageChangeListener) = addOnPageChangeListener(listener)

    fun removeListener(listener: OnPageChangeListener) = removeOnPageChangeListener(listener)

    private fun swapXY(ev: MotionEvent): MotionEvent {
        val x = ev.x / width * height
        val y = ev.y / height * width
        ev.setLocation(y, x)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
