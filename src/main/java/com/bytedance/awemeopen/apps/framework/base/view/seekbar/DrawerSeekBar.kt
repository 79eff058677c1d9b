/*
 * Seek bar that paints registered SeekBarDrawer layers over its normal drawing and replaces the
 * default touch handling with relative dragging. A move that passes the touch slop starts
 * tracking, and each later move shifts progress by the finger's horizontal delta instead of
 * jumping to the touch point. On release or cancel, the bar reports through
 * SeekBarListenerAdapter.onTrackingEnded whether the finger ended far enough above the bar.
 * Accessibility scroll actions go to the adapter's onProgressAdjusted. Tracking callbacks reach a
 * listener only if it was set through the adapter overload of setOnSeekBarChangeListener.
 */
package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar

import java.util.HashMap
import java.util.TreeSet

import kotlin.math.abs
import kotlin.math.roundToInt

open class DrawerSeekBar : AppCompatSeekBar {

    /**
     * Kept sorted by DrawOrderComparator, so onDraw paints higher orders first; each SeekBarDrawer
     * adds itself here when it is constructed.
     */
    val drawers = TreeSet(DrawOrderComparator)
    /**
     * Distance in pixels a move must exceed from downX before a drag begins.
     */
    protected var scaledTouchSlop = 0
    /**
     * Pixels above the bar's top on screen that a release must pass to count as out of area; 0 or
     * less turns the check off.
     */
    var triggerCancellationMinHeight = -1

    /**
     * When true, every touch goes to the AppCompatSeekBar handling and the relative drag logic is
     * skipped.
     */
    var anchor: Boolean = false

    /**
     * Each constructor reads the touch slop from the view's context.
     */
    constructor(context: Context?) : super(context!!) {
        val configuration = ViewConfiguration.get(this.context)
        scaledTouchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        val configuration = ViewConfiguration.get(this.context)
        scaledTouchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        val configuration = ViewConfiguration.get(this.context)
        scaledTouchSlop = configuration.scaledTouchSlop
    }

    /**
     * Listener for this bar: its onTrackingEnded gets the out-of-area flag when a drag ends.
     */
    abstract class SeekBarListenerAdapter: OnProgressAdjustedListener {
        abstract fun onTrackingEnded(seekBar: SeekBar?, driven: Boolean)

        /**
         * Final, so a stop from the standard callback path always reports driven as false.
         */
        final override fun onStopTrackingTouch(seekBar: SeekBar?) {
            onTrackingEnded(seekBar, false)
        }

        /**
         * The default applies the step relative to the current progress; the progress setter keeps
         * the result within 0..max.
         */
        override fun onProgressAdjusted(bar: SeekBar?, progress: Int) {
            if (bar != null) {
                bar.progress = bar.progress + progress
            }
        }
    }

    override fun performAccessibilityAction(action: Int, args: Bundle?): Boolean {
        if (action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD && action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            return super.performAccessibilityAction(action, args)
        }

        if (!isEnabled) {
            return false;
        }

        // Step is a twentieth of max, at least 1: max 100 gives 5, max 30 gives 2, max 10 gives 1.
        var increment =
            Math.max(1, (max / 20.0f).roundToInt())
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            increment = -increment;
        }

        // The action returns true even when no adapter listener is set, in which case progress
        // does not change.
        listener?.onProgressAdjusted(this, increment)
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // Each drawer runs between save and restore, so its clips or transforms don't reach the
        // next drawer.
        drawers.forEach {
            if (it.shouldDraw())  {
                canvas.save()
                it.draw(canvas)
                canvas.restore()
            }
        }
    }

    private var endOutOfArea_ = false

    // Reading the flag also resets it.
    private var endOutOfArea: Boolean
        get() {
            val ret = endOutOfArea_
            endOutOfArea_ = false
            return ret
        }
        set(value) {
            endOutOfArea_ = value
        }

    private var mapper_: ((event: MotionEvent, deltaX: Float) -> Int?)? = null
    /**
     * Optional override for the target progress; a non-null result of 0 or more wins, while null
     * or negative falls back to the delta math.
     */
    var mapper: ((event: MotionEvent, deltaX: Float) -> Int?)?
        get() = mapper_
        set(value) {
            mapper_ = value
        }

    private var downX = 0f
    /**
     * X of the previous event, used to compute deltaX for the current one.
     */
    private var lastX = 0f
    private var tracking = false
    private var deltaX: Float = 0.0f
    /**
     * Fraction lost to rounding in the last progress step, carried into the next one.
     */
    private var progressRemainder = 0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Runs before anchor and enabled checks, so the flag is set before stopTracking reads it
        // below.
        if (triggerCancellationMinHeight > 0 && (event?.actionMasked == MotionEvent.ACTION_UP ||
                    event?.actionMasked == MotionEvent.ACTION_CANCEL)){
            val loc = IntArray(2)
            getLocationOnScreen(loc)
            // Example: bar top at screen y 1500 and release at rawY 1300 give 200, which passes a
            // threshold of 150.
            if (tracking && (loc[1] - event.rawY) > triggerCancellationMinHeight) {
                endOutOfArea = true
            }
        }
        if (anchor) {
            return super.onTouchEvent(event)
        }

        if (isEnabled && event != null) {
            // Delta from the previous event; on ACTION_DOWN it spans from the last gesture, but a
            // down never seeks.
            deltaX = event.x - lastX
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX = event.x

                MotionEvent.ACTION_MOVE -> if (tracking) {
                    seekToEvent(event)
                } else if (abs(event.x - downX) > scaledTouchSlop) {
                    beginDrag(event)
                }

                MotionEvent.ACTION_UP -> {
                    // Only a drag applies the final move; a tap with no drag changes nothing.
                    if (tracking) {
                        seekToEvent(event)
                        stopTracking()
                        isPressed = false
                    }
                    invalidate()
                }

                MotionEvent.ACTION_CANCEL -> {
                    if (tracking) {
                        stopTracking()
                        isPressed = false
                    }
                    invalidate()
                }
            }
            lastX = event.x
            // An enabled bar consumes the whole gesture, even when it never starts a drag.
            return true
        }
        return false
    }

    /**
     * On API 21 and later, moves the background's hotspot (for example a ripple) to the touch
     * point.
     */
    private fun updateHotspot(x: Float, y: Float){
        val background = background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background != null) {
            background.setHotspot(x, y)
            return
        }
    }

    fun seekToEvent(event: MotionEvent){
        // NaN coordinates would poison the hotspot and the progress math, so such events are
        // ignored.
        if (event.x.isNaN() || event.y.isNaN()) {
            return
        }
        updateHotspot(event.x.roundToInt().toFloat(), event.y.roundToInt().toFloat())
        progress = progressFromEvent(event)
    }

    /**
     * Works with deltaX set in onTouchEvent and progressRemainder reset in startTracking.
     */
    fun progressFromEvent(event: MotionEvent): Int {
        mapper_?.invoke(event, deltaX)?.apply {
            if (this >= 0) return this
        }

        val trackWidth = width - paddingLeft - paddingRight
        // A move across the full track width changes progress by max. For example, a 500 px track
        // with max 1000 and deltaX 10 adds 20.
        // The rounding remainder carries into the next move.
        val exact = progress + progressRemainder + deltaX / trackWidth * max
        val result = exact.roundToInt()
        progressRemainder = exact - result
        return result
    }

    private fun startTracking(){
        tracking = true
        // Drops the fraction left over from an earlier drag, so it cannot shift the new one.
        progressRemainder = 0f
        listener?.onStartTrackingTouch(this)
    }

    private var listener: SeekBarListenerAdapter? = null

    /**
     * Overload of the base setter: it also keeps the adapter for tracking and accessibility. A
     * plain listener passed to the base setter leaves that field unchanged.
     */
    fun setOnSeekBarChangeListener(l: SeekBarListenerAdapter) {
        super.setOnSeekBarChangeListener(l)
        listener = l
    }

    private fun stopTracking(){
        tracking = false
        // Reading endOutOfArea clears it, so the next drag starts with the flag false.
        listener?.onTrackingEnded(this, endOutOfArea)
    }

    private fun beginDrag(event: MotionEvent){
        isPressed = true
        thumb?.let {
            invalidate(it.bounds)
        }

        // Tracking starts before the first seek, so onStartTrackingTouch comes before that
        // progress change and the remainder is already 0.
        startTracking()
        seekToEvent(event)
        // Stops scrolling parents from taking over the rest of the gesture.
        disallowParentIntercept()
    }

    private fun disallowParentIntercept(){
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Before Android M the drawables are laid out manually.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            layoutDrawables(w, h)
        }
    }

    override fun setThumb(thumb: Drawable?) {
        super.setThumb(thumb)

        // Before Android M the drawables are laid out manually.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            layoutDrawables(width, height)
        }
    }

    /**
     * Bounds are relative to the padded content area. Example: thumb 40 tall in 20 padded height
     * gives thumbTop -10 and trackTop 0. Thumb 20 in 40 gives trackTop 0 and thumbTop 10.
     */
    private fun layoutDrawables(viewWidth: Int, viewHeight: Int) {
        val paddedViewHeight = viewHeight - paddingTop - paddingBottom
        val progressDrawable = this.progressDrawable
        val thumb = this.thumb

        val thumbTop: Int
        val trackTop: Int
        val intrinsicHeight = thumb?.intrinsicHeight ?: 0
        if (intrinsicHeight > paddedViewHeight) {
            thumbTop = (paddedViewHeight - intrinsicHeight) / 2
            trackTop = thumbTop + (intrinsicHeight - paddedViewHeight) / 2
        } else {
            trackTop = (paddedViewHeight - paddedViewHeight) / 2
            thumbTop = trackTop + (paddedViewHeight - intrinsicHeight) / 2
        }

        progressDrawable?.setBounds(0, trackTop, viewWidth - paddingRight - paddingLeft, paddedViewHeight + trackTop)
        thumb?.run {
            positionThumb(viewWidth, this, scale, thumbTop)
        }
    }

    /**
     * Progress as a fraction of max, or 0 when max is 0 or less.
     */
    private val scale: Float
        get() {
            val maxSize = max
            return if (maxSize > 0) progress / maxSize.toFloat() else 0f
        }

    /**
     * Only the vertical bounds change; left and right keep their current values.
     */
    private fun positionThumb(viewWidth: Int, drawable: Drawable, scale: Float, top: Int) {
        val intrinsicHeight = drawable.getIntrinsicHeight();

        val dTop: Int
        val dBottom: Int
        // Int.MIN_VALUE means keep the drawable's current top and bottom.
        if (top == Int.MIN_VALUE) {
            val bounds = drawable.getBounds();
            dTop = bounds.top
            dBottom = bounds.bottom
        } else {
            dTop = top
            dBottom = top + intrinsicHeight;
        }
        drawable.setBounds(drawable.bounds.left, dTop, drawable.bounds.right, dBottom);
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the map on first use. A null lookup is stored but still counts as a miss, so that id
     * is searched again next time.
     */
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
        // Clears the cache, so later lookups search the hierarchy again.
        viewCache?.clear()
    }
}
