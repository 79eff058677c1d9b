package com.garnomex.commonbiz.widget.consecutivescroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView

/**
 * A vertical container whose children scroll one after another as one page (an article's web view,
 * then its comment and feed lists). The children declared in a layout are stacked in an inner
 * vertical LinearLayout.
 */
class ConsecutiveScrollerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    /**
     * scrollState is SCROLL_STATE_IDLE once the finger has left the screen, SCROLL_STATE_DRAGGING
     * while it moves the page.
     */
    fun interface OnVerticalScrollChangeListener {
        fun onScrollChange(v: View, scrollY: Int, oldScrollY: Int, scrollState: Int)
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
    }

    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var verticalScrollListener: OnVerticalScrollChangeListener? = null
    private var scrollState = SCROLL_STATE_IDLE

    init {
        super.addView(content, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            verticalScrollListener?.onScrollChange(this, scrollY, oldScrollY, scrollState)
        })
    }

    override fun addView(child: View) = content.addView(child)

    override fun addView(child: View, index: Int) = content.addView(child, index)

    override fun addView(child: View, params: ViewGroup.LayoutParams) = content.addView(child, params)

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) = content.addView(child, index, params)

    fun setOnVerticalScrollChangeListener(listener: OnVerticalScrollChangeListener?) {
        verticalScrollListener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> scrollState = SCROLL_STATE_DRAGGING
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollState = SCROLL_STATE_IDLE
                verticalScrollListener?.onScrollChange(this, scrollY, scrollY, scrollState)
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * The first shown child whose lower edge is below the top of the visible area.
     */
    fun getFirstVisibleView(): View? {
        for (i in 0 until content.childCount) {
            val child = content.getChildAt(i)
            if (child.visibility == View.VISIBLE && child.bottom > scrollY) {
                return child
            }
        }
        return null
    }

    /**
     * The last shown child whose upper edge is above the bottom of the visible area.
     */
    fun getLastVisibleView(): View? {
        for (i in content.childCount - 1 downTo 0) {
            val child = content.getChildAt(i)
            if (child.visibility == View.VISIBLE && child.top < scrollY + height) {
                return child
            }
        }
        return null
    }

    fun isScrollBottom(): Boolean = !canScrollVertically(1)

    /**
     * Scrolls until the child holding view (a direct child or one nested in it) starts at the top.
     */
    fun scrollToChild(view: View) {
        var child: View = view
        while (child.parent != content) {
            child = child.parent as? View ?: return
        }
        smoothScrollTo(0, child.top)
    }
}
