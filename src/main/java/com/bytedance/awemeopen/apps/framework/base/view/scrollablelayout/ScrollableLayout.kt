package com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.R
import kotlin.math.abs

/**
 * A vertical layout whose header scrolls away before the page below it scrolls: a drag moves the
 * layout itself between minScrollY and the max scroll height, and is left to the current scrollable
 * child once the header is gone (or, pulling down, until that child is back at its top).
 */
open class ScrollableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** A page of the layout whose own list scrolls after the header. */
    interface ScrollableChild {
        fun getScrollableView(): View?

        /** Height of the page's content, for the scroll limit while its list has no rows. */
        fun getContentHeight(): Int
    }

    class ScrollableHelper {
        var currentScrollableChild: ScrollableChild? = null
            private set

        fun setCurrentScrollableChild(child: ScrollableChild?) {
            currentScrollableChild = child
        }

        /** True when the current child's list shows its first row (or there is no list). */
        fun isTop(): Boolean {
            val view = currentScrollableChild?.getScrollableView() ?: return true
            return !view.canScrollVertically(-1)
        }
    }

    val helper = ScrollableHelper()

    protected var maxScrollY = 0
    protected var minScrollY = 0
    private var maxSet = false
    private var canScrollUp = true
    private var tabsMarginTop = 0
    private var childViewPager: ViewPager? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false

    init {
        orientation = VERTICAL
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableLayout)
            tabsMarginTop = a.getDimensionPixelSize(R.styleable.ScrollableLayout_tabs_marginTop, 0)
            a.recycle()
        }
    }

    fun setTabsMarginTop(margin: Int) {
        tabsMarginTop = margin
        requestLayout()
    }

    fun setMaxScrollHeight(height: Int) {
        maxSet = true
        maxScrollY = height.coerceAtLeast(0)
        if (scrollY > maxScrollY) {
            scrollTo(0, maxScrollY)
        }
    }

    fun setMinY(y: Int) {
        minScrollY = y
    }

    fun setCanScrollUp(canScroll: Boolean) {
        canScrollUp = canScroll
    }

    fun setChildViewPager(viewPager: ViewPager) {
        childViewPager = viewPager
    }

    fun scrollToTop() {
        scrollTo(0, 0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!maxSet && childCount > 0) {
            maxScrollY = (getChildAt(0).height - tabsMarginTop).coerceAtLeast(0)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.y - downY) > touchSlop) {
                    dragging = canDrag(downY - ev.y)
                }
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.y
            MotionEvent.ACTION_MOVE -> {
                scrollBy(0, dragDistance((lastY - ev.y).toInt()))
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                onRelease()
            }
        }
        return true
    }

    /** dy > 0 moves the content up. */
    private fun canDrag(dy: Float): Boolean {
        return if (dy > 0) {
            canScrollUp && scrollY < maxScrollY
        } else {
            scrollY > minScrollY && helper.isTop()
        }
    }

    protected open fun dragDistance(dy: Int): Int = dy

    protected open fun onRelease() {}

    override fun scrollTo(x: Int, y: Int) {
        val target = y.coerceIn(minScrollY, maxOf(minScrollY, maxScrollY))
        val dy = target - scrollY
        if (dy != 0) {
            super.scrollTo(0, target)
            onScrolled(target, dy)
        }
    }

    protected open fun onScrolled(y: Int, dy: Int) {}
}
