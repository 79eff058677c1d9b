/*
 * Mention text view that can scroll vertically inside a scrolling parent. While scrolling is
 * enabled, touch handling keeps the parent from intercepting the gesture and records whether the
 * finger passed the touch slop. The click listener wrapper reads that `scrolled` flag so that a
 * scroll does not fire a click. Drawing can fade the last visible line with a gradient shader.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

open class ScrollMentionTextView : MentionTextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var scrolled = false

    /**
     * System touch slop in pixels, read on first touch.
     */
    private val scaledTouchSlop by lazy(LazyThreadSafetyMode.NONE) {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private var downY = 0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // Super runs first so spans and the movement method still receive every event.
        val handle = super.onTouchEvent(event)
        if (isScrollEnabled()) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.y
                    scrolled = false
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!scrolled) {
                        // Once set, `scrolled` stays true until the next ACTION_DOWN.
                        scrolled = abs(event.y - downY) >= scaledTouchSlop
                    }
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_CANCEL -> {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                else -> {
                }
            }
            // When scrolling is enabled the event is always consumed, whatever super returned.
            return true
        }
        // With scrolling disabled, a stale `scrolled` flag must not block later clicks.
        scrolled = false
        return handle
    }

    private var clickListener: OnClickListener? = null

    override fun setOnClickListener(listener: OnClickListener?) {
        if (listener == null) {
            super.setOnClickListener(listener)
        } else {
            // 滑动过程中抬手不触发点击
            clickListener = OnClickListener {
                if (scrolled) {
                } else {
                    listener.onClick(it)
                }
            }
            super.setOnClickListener(clickListener)
        }
    }


    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf<Int, View?>()
        }
        // A null lookup is stored but still misses with `?:`, so ids with no view are searched
        // again on each call.
        return viewCache!![id] ?: findViewById<View>(id).apply {
            viewCache!![id] = this
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null

    var lastLineFadeEnable = false

    /**
     * Captured once on first draw, so later text color changes are not reflected in the fade.
     */
    private val lastLineFadeColors: IntArray by lazy(LazyThreadSafetyMode.NONE) {
        intArrayOf(Color.TRANSPARENT, currentTextColor, currentTextColor)
    }

    override fun isLastLineFadeSupported(): Boolean {
        return true
    }
    private var lastLineHeight = 0f
    override fun onDraw(canvas: Canvas?) {
        if (lastLineFadeEnable && canScrollVertically(scrollY)) {
            val viewHeight = measuredHeight.toFloat()
            if (lastLineHeight != viewHeight) {
                lastLineHeight = viewHeight
            }
            // Effectively height + scrollY each frame; e.g. height 300 and scrollY 100 give 400.
            lastLineHeight += scrollY.toFloat()
            // With lineHeight 50, the gradient goes from transparent at y=400 to full text color
            // at y=350 (stop 50/400 = 0.125).
            val shader = createFadeShader(
                lastLineHeight,
                lastLineFadeColors,
                floatArrayOf(0f, lineHeight / lastLineHeight, 1f)
            )
            paint.shader = shader
        } else {
            // Clearing the shader stops an old gradient from applying once fading stops.
            paint.shader = null
        }
        super.onDraw(canvas)
    }

    private fun createFadeShader(
        offsetY: Float,
        fadeColors: IntArray,
        positions: FloatArray
    ): Shader {
        return LinearGradient(
            0f,
            offsetY,
            0f,
            0f,
            fadeColors,
            positions,
            Shader.TileMode.CLAMP
        )
    }
}
