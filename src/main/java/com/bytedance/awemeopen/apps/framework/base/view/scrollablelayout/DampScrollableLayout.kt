package com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout

import android.content.Context
import android.util.AttributeSet

/**
 * The profile's scroll layout: pulling down past the top moves it by half the drag (down to
 * minScrollY) and it springs back on release; listeners follow every scroll change.
 */
class DampScrollableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollableLayout(context, attrs) {

    interface ScrollListener {
        fun canScroll(): Boolean = false

        fun onScrollProgress(currentY: Float, maxY: Float) {}

        fun onScrollChanged(currentY: Int, dy: Int) {}

        /** Returns true when the listener takes over the spring back. */
        fun onScrollReset(): Boolean = false

        fun onDampOffset(offsetX: Float, offsetY: Float) {}
    }

    private val listeners = ArrayList<ScrollListener>()
    private var collapsedBeforeChange = false

    fun addScrollListener(listener: ScrollListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeScrollListener(listener: ScrollListener) {
        listeners.remove(listener)
    }

    fun setHeaderExpanded(expanded: Boolean) {
        scrollTo(0, if (expanded) 0 else maxScrollY)
    }

    fun resetScroll() {
        scrollTo(0, 0)
    }

    /** Keeps the header collapsed across a change of the scroll limit when it was collapsed. */
    fun prepareHeightChange() {
        collapsedBeforeChange = maxScrollY > 0 && scrollY >= maxScrollY
    }

    fun applyHeightChange() {
        scrollTo(0, if (collapsedBeforeChange) maxScrollY else scrollY)
    }

    override fun dragDistance(dy: Int): Int {
        return if (scrollY < 0 || (scrollY == 0 && dy < 0)) dy / 2 else dy
    }

    override fun onRelease() {
        if (scrollY < 0) {
            val consumed = listeners.toList().any { it.onScrollReset() }
            if (!consumed) {
                scrollTo(0, 0)
            }
        }
    }

    override fun onScrolled(y: Int, dy: Int) {
        for (listener in listeners.toList()) {
            listener.onScrollChanged(y, dy)
            listener.onScrollProgress(y.toFloat(), maxScrollY.toFloat())
            listener.onDampOffset(0f, if (y < 0) -y.toFloat() else 0f)
        }
    }
}
