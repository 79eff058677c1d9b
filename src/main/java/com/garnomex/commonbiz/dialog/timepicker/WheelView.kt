/*
 * Keeps the items, the selected index and a pixel offset; drawing, touch handling and the
 * selection animation all work on these three. A drag changes only offset. On release, or when an
 * animation ends, offset is folded into selectedPosition, reset to zero, and the listener is told.
 * Row height is derived from the text size, which also sets the measured height of five rows.
 * Setters store their value and redraw, and setData resets the selection to the first item without
 * notifying.
 */
package com.garnomex.commonbiz.dialog.timepicker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A vertical wheel of items: the item in the middle row is the selected one. Dragging turns the
 * wheel; on release it settles on the nearest item and tells the listener. A cyclic wheel wraps
 * around. An item's text is its WheelItem text, else its toString(); with integer formatting on,
 * integers below 10 get a leading zero.
 */
class WheelView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface WheelItem {
        fun getWheelText(): String
    }

    fun interface OnItemSelectedListener<T> {
        fun onItemSelected(wheelView: WheelView<T>, data: T, position: Int)
    }

    private val data = ArrayList<T>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var normalColor = 0xFF999999.toInt()
    private var selectedColor = 0xFF000000.toInt()
    private var showDivider = false
    private var cyclic = false
    private var integerNeedFormat = false
    private var listener: OnItemSelectedListener<T>? = null
    private var selectedPosition = 0

    /** How far the wheel is turned from the selected item, in pixels (positive: towards later items). */
    private var offset = 0f
    /**
     * Y of the previous touch event; each move adds the distance from it to offset.
     */
    private var lastY = 0f
    private var animator: ValueAnimator? = null
    /**
     * The view is measured five rows tall, while onDraw walks rows -3..3 so that partly shown rows
     * at the edges are drawn during a drag.
     */
    private val visibleRows = 5

    init {
        setTextSize(16f, true)
    }

    fun setData(list: List<T>) {
        // Listeners go first: cancel also ends the animation, and the old end listener would
        // otherwise apply a position from the previous data and notify.
        animator?.removeAllListeners()
        animator?.cancel()
        data.clear()
        data.addAll(list)
        selectedPosition = 0
        offset = 0f
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>?) {
        this.listener = listener
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        invalidate()
    }

    fun setIntegerNeedFormat(integerNeedFormat: Boolean) {
        this.integerNeedFormat = integerNeedFormat
        invalidate()
    }

    fun setTextSize(textSize: Float, isSp: Boolean) {
        paint.textSize = if (isSp) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resources.displayMetrics)
        } else {
            textSize
        }
        requestLayout()
        invalidate()
    }

    fun setNormalItemTextColorRes(colorRes: Int) {
        normalColor = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setSelectedItemTextColorRes(colorRes: Int) {
        selectedColor = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setShowDivider(showDivider: Boolean) {
        this.showDivider = showDivider
        invalidate()
    }

    /**
     * Selects the item at position (out-of-range positions are ignored); animated, the wheel turns
     * there over duration milliseconds. The listener hears of it once the wheel stops.
     */
    fun setSelectedItemPosition(position: Int, isSmoothScroll: Boolean, duration: Int) {
        if (position < 0 || position >= data.size) {
            return
        }
        // Cancelling runs the running animation's end listener, which settles on its target and
        // notifies, so the target below is measured from that settled position.
        animator?.cancel()
        if (!isSmoothScroll || duration <= 0) {
            selectedPosition = position
            offset = 0f
            invalidate()
            notifySelected()
            return
        }
        // For example, going from item 2 to item 5 with 36 px rows animates offset from its
        // current value to 108.
        val target = (position - selectedPosition) * rowHeight()
        animator = ValueAnimator.ofFloat(offset, target).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    selectedPosition = position
                    offset = 0f
                    invalidate()
                    notifySelected()
                }
            })
            start()
        }
    }

    /**
     * Row height scales with the text size, e.g. a font spacing of 20 px gives 36 px rows.
     */
    private fun rowHeight(): Float = paint.fontSpacing * 1.8f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows plus vertical padding, e.g. 5 × 36 + 0 = 180 px, which resolveSize then fits
        // to the parent's limit.
        val height = (rowHeight() * visibleRows).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (data.isEmpty()) {
            return
        }
        val row = rowHeight()
        val centerY = height / 2f
        // Splits offset into whole rows and a remainder; the integer row is kept at least 1 to
        // avoid dividing by zero. For example, offset 50 with 36 px rows gives shift 1 and rest
        // 14, while offset -50 gives shift -2 and rest 22.
        val shift = Math.floorDiv(offset.toInt(), row.toInt().coerceAtLeast(1))
        val rest = offset - shift * row
        for (i in -visibleRows / 2 - 1..visibleRows / 2 + 1) {
            // On a non-cyclic wheel, rows before the first item or past the last one are left
            // blank.
            val index = indexAt(selectedPosition + shift + i) ?: continue
            val y = centerY + i * row - rest
            // Only the row whose center lies within half a row of the view's center gets the
            // selected color.
            paint.color = if (Math.abs(y - centerY) < row / 2) selectedColor else normalColor
            // Ascent is negative and descent positive, so subtracting half their sum centers the
            // glyphs on y.
            val baseline = y - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(textOf(data[index]), width / 2f, baseline, paint)
        }
        if (showDivider) {
            paint.color = normalColor
            // The two lines sit half a row above and below the center and frame the middle row.
            canvas.drawLine(0f, centerY - row / 2, width.toFloat(), centerY - row / 2, paint)
            canvas.drawLine(0f, centerY + row / 2, width.toFloat(), centerY + row / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (data.isEmpty()) {
            // With no items, touches are not consumed and pass on to other views.
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                lastY = event.y
                // Keeps a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger up lowers event.y and raises offset, turning the wheel towards
                // later items.
                offset += lastY - event.y
                lastY = event.y
                if (!cyclic) {
                    val row = rowHeight()
                    // Keeps the middle row within the first and last item, e.g. with item 2 of 10
                    // selected and 36 px rows, offset stays in -72..252.
                    offset = offset.coerceIn(-selectedPosition * row, (data.size - 1 - selectedPosition) * row)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Snaps to the nearest row, e.g. offset 50 over 36 px rows rounds 1.39 to 1 step.
                val steps = Math.round(offset / rowHeight())
                offset = 0f
                selectedPosition = indexAt(selectedPosition + steps) ?: selectedPosition
                invalidate()
                // Each release notifies, including a tap that leaves the selection unchanged.
                notifySelected()
            }
        }
        return true
    }

    private fun indexAt(position: Int): Int? {
        if (cyclic) {
            // Wraps in both directions, e.g. with 12 items, -1 gives 11 and 12 gives 0.
            return Math.floorMod(position, data.size)
        }
        return if (position in data.indices) position else null
    }

    private fun textOf(item: T): String {
        return when {
            // WheelItem is checked first, so an item that is a WheelItem is never formatted as an
            // integer.
            item is WheelItem -> item.getWheelText()
            integerNeedFormat && item is Int -> String.format("%02d", item)
            else -> item.toString()
        }
    }

    private fun notifySelected() {
        // With no items, or a position out of range, the listener is not called.
        if (selectedPosition in data.indices) {
            listener?.onItemSelected(this, data[selectedPosition], selectedPosition)
        }
    }
}
