/*
 * Frame layout that lets its SeekBarTouchHost logic claim touch gestures. When interceptTouch
 * accepts an event, the layout takes the gesture from its children and its ancestors stop
 * intercepting. When handleTouch accepts one, the layout consumes it. Other events go to the
 * normal FrameLayout handling. It keeps a view lookup cache like DrawerSeekBar's.
 */
package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import java.util.HashMap

open class SupportSeekBarFrameLayout : FrameLayout, SeekBarTouchHost {
    /**
     * Backing field for the host property; null until a delegate is assigned.
     */
    private var touchDelegate: SeekBarTouchDelegate? = null
    override var seekBarTouchDelegate: SeekBarTouchDelegate?
        set(value) {
            touchDelegate = value
        }
        get() = touchDelegate

    val paint = Paint()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (interceptTouch(ev)) {
            // Sets the no-intercept flag here and passes it up, so ancestors leave the rest of the
            // gesture to this layout.
            requestDisallowInterceptTouchEvent(true)
            return true
        }
        return super.onInterceptTouchEvent(ev);
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (handleTouch(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!!.put(id, cachedView)
        }
        return cachedView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * True marks this as a container whose children get their pressed state after a short delay.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return true
    }
}
