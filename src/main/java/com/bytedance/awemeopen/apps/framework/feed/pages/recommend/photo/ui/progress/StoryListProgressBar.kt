/*
 * A FrameLayout that paints its own segmented bar and handles its own touches. The drawn state is
 * segmentCount, currentSegment and fraction: setProgress writes them at once, and animateProgress
 * moves fraction through a ValueAnimator. Each change invalidates the view so that onDraw repaints
 * it. On touch, a down records where it started, a move past the touch slop marks a drag, and an
 * up counts as a tap only when no drag happened.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * The photo set's progress bar: one segment per photo, those before the current one full, the
 * current one filled by its fraction. A tap on its left or right half selects the previous or
 * next photo; a long drag enters the gallery.
 */
class StoryListProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnProgressBarGestureListener {
        fun onProgressTouch(ev: MotionEvent)
        fun onProgressEnd()
        fun onEnterGallery(ev: MotionEvent?)
        fun onUpOrCancel(isUpOrCancel: Boolean)
    }

    /**
     * White at alpha 90 of 255 (about 35%) forms the unfilled track behind the opaque white fill.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(90, 255, 255, 255) }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * 2dp turned into pixels, e.g. 6px at a density of 3.
     */
    private val gap = 2 * resources.displayMetrics.density
    private var segmentCount = 0
    private var currentSegment = 0
    private var fraction = 0f
    /**
     * Every progress setter cancels this first, so a running animation cannot write over a newer
     * value.
     */
    private var animator: ValueAnimator? = null
    private var maskView: View? = null
    private var gestureListener: OnProgressBarGestureListener? = null
    private var touchable = true
    /**
     * Off by default: taps select nothing until setClickEnabled(true).
     */
    private var clickEnabled = false
    private var onSelected: ((Boolean) -> Unit)? = null
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        // FrameLayout skips onDraw unless this flag is cleared, so without it no segments would be
        // drawn.
        setWillNotDraw(false)
    }

    fun setMaskView(view: View?) {
        maskView = view
    }

    fun setProgressBarGestureListener(listener: OnProgressBarGestureListener?) {
        gestureListener = listener
    }

    fun setIsTouchable(isTouchable: Boolean) {
        touchable = isTouchable
    }

    fun setClickEnabled(enabled: Boolean) {
        clickEnabled = enabled
    }

    fun setOnProgressBarSelected(listener: (Boolean) -> Unit) {
        onSelected = listener
    }

    fun getCurrentPosition() = currentSegment

    fun setSegmentCount(count: Int) {
        segmentCount = count
        // Keeps the current segment in range, e.g. count 3 with current 5 gives 2; for count 0,
        // coerceAtLeast makes the range 0..0, because coerceIn throws when its maximum is below
        // its minimum.
        currentSegment = currentSegment.coerceIn(0, (count - 1).coerceAtLeast(0))
        invalidate()
    }

    fun setCurrentSegment(position: Int) = setProgress(position, 0f)

    /**
     * Only progress is clamped (1.4 becomes 1); position is stored as given.
     */
    fun setProgress(position: Int, progress: Float) {
        animator?.cancel()
        currentSegment = position
        fraction = progress.coerceIn(0f, 1f)
        invalidate()
    }

    fun animateProgress(position: Int, progress: Float, duration: Long) {
        animator?.cancel()
        // Staying on the same segment continues from the fraction already shown, e.g. at 0.4,
        // animateProgress(2, 1f, 500) runs 0.4 to 1 over 500 ms; moving to another segment starts
        // it empty.
        if (position != currentSegment) fraction = 0f
        currentSegment = position
        animator = ValueAnimator.ofFloat(fraction, progress.coerceIn(0f, 1f)).setDuration(duration).apply {
            // Each frame stores the value and redraws, so a cancel leaves the bar at the last
            // frame's fraction.
            addUpdateListener { fraction = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    fun clearProgress() = setProgress(currentSegment, 0f)

    fun restart() = setProgress(0, 0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (segmentCount <= 0) return
        // E.g. width 300, 3 segments and a gap of 6 give (300 - 12) / 3 = 96, so the segments
        // start at 0, 102 and 204.
        val segment = (width - gap * (segmentCount - 1)) / segmentCount
        for (i in 0 until segmentCount) {
            val left = i * (segment + gap)
            canvas.drawRect(left, 0f, left + segment, height.toFloat(), trackPaint)
            val filled = when {
                i < currentSegment -> 1f
                i == currentSegment -> fraction
                else -> 0f
            }
            // A partial fill grows from the segment's left edge.
            if (filled > 0f) canvas.drawRect(left, 0f, left + segment * filled, height.toFloat(), fillPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch reach the views underneath.
        if (!touchable) return false
        val listener = gestureListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downX = event.x
                downY = event.y
                listener?.onProgressTouch(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once dragging is set, every later move calls onEnterGallery again.
                if (dragging || Math.abs(event.x - downX) > touchSlop || Math.abs(event.y - downY) > touchSlop) {
                    dragging = true
                    listener?.onEnterGallery(event)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only an up without a drag counts, never a cancel; true means the tap fell in the
                // right half.
                if (!dragging && clickEnabled && event.actionMasked == MotionEvent.ACTION_UP) {
                    onSelected?.invoke(event.x > width / 2f)
                }
                // onUpOrCancel fires only after a drag, while onProgressEnd fires on every up or
                // cancel.
                if (dragging) listener?.onUpOrCancel(true)
                listener?.onProgressEnd()
                dragging = false
            }
        }
        // Consuming the down is what makes the later moves and the up arrive here.
        return true
    }
}
