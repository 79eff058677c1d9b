/*
 * Draws a round badge dot over the children of a frame layout, placed by a bit mask of edge
 * anchors plus a pixel offset. Size, colors, anchor, offset and visibility are read from XML
 * attributes at construction. The dot is painted after the children, as a ring-colored disc with a
 * smaller fill disc on top.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.utils.UIUtils

class DotContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each anchor is a single bit (1, 2, 4, 8), so anchors can be OR-combined; for example
     * ANCHOR_TOP or ANCHOR_RIGHT gives 3, a top-right dot.
     */
    companion object {
        const val ANCHOR_NONE = 0
        const val ANCHOR_TOP = 0.or(1)
        const val ANCHOR_RIGHT = 0.or(2)
        const val ANCHOR_BOTTOM = 0.or(4)
        const val ANCHOR_LEFT = 0.or(8)
    }

    private val defaultRadius = UIUtils.dip2px(4, context).toFloat()
    private val defaultStrokeWidth = UIUtils.dip2px(4, context).toFloat()
    var fillRadius = defaultRadius
    var stroke = defaultStrokeWidth
    var offsetX = 0F
    var offsetY = 0F
    var fillColor = Color.BLACK
    var strokeColor = Color.BLACK
    /**
     * Setting this redraws the view; the XML default read in init is false, so a dot declared
     * without dot_show starts hidden.
     */
    var dotShow = true
        set(value) {
            field = value
            invalidate()
        }
    var anchor = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotContainer)
        fillRadius = typedArray.getDimension(R.styleable.DotContainer_dot_radius, defaultRadius)
        dotShow = typedArray.getBoolean(R.styleable.DotContainer_dot_show, false)
        stroke = typedArray.getDimension(R.styleable.DotContainer_stroke_width, defaultStrokeWidth)
        offsetX = typedArray.getDimension(R.styleable.DotContainer_offset_x, 0F)
        offsetY = typedArray.getDimension(R.styleable.DotContainer_offset_y, 0F)
        fillColor = typedArray.getColor(R.styleable.DotContainer_fill_color, ContextCompat.getColor(context, R.color.D_R50))
        strokeColor = typedArray.getColor(R.styleable.DotContainer_stroke_color,  ContextCompat.getColor(context, R.color.D_White))
        anchor = typedArray.getInt(R.styleable.DotContainer_anchor, 0)
        typedArray.recycle()
    }

    /**
     * Declared after the init block because Kotlin runs initializers in textual order, so the
     * paints take the colors read from the attributes instead of the black defaults.
     */
    private val fillPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        color = fillColor
        isAntiAlias = true
    }

    private val strokePaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        color = strokeColor
        isAntiAlias = true
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        if (!dotShow) return
        val width = width.toFloat()
        val height = height.toFloat()
        // Starts at the bottom-right corner, inset by the full outer radius so the ring stays
        // inside the bounds; only BOTTOM alone or RIGHT alone keep these values.
        var centerX = width - fillRadius - stroke
        var centerY = height - fillRadius - stroke
        val centerVerticalLine = width / 2f
        val centerHorizontalLine = height / 2f

        val isTop = (anchor).and(ANCHOR_TOP) == ANCHOR_TOP
        val isBottom = (anchor).and(ANCHOR_BOTTOM) == ANCHOR_BOTTOM
        val isRight = (anchor).and(ANCHOR_RIGHT) == ANCHOR_RIGHT
        val isLeft = (anchor).and(ANCHOR_LEFT) == ANCHOR_LEFT

        // Without an anchor on an axis the dot sits at the top / left edge
        if (isTop || isBottom) {
            // Both opposite anchors center the dot on that axis; for example height 100 gives
            // centerY 50, while TOP alone with radius 8 and stroke 4 gives centerY 12.
            if (isTop && isBottom) {
                centerY = centerHorizontalLine
            } else if (isTop) {
                centerY = fillRadius + stroke
            }
        } else {
            centerY = fillRadius + stroke
        }

        if (isLeft || isRight) {
            if (isLeft && isRight) {
                centerX = centerVerticalLine
            } else if (isLeft) {
                centerX = fillRadius + stroke
            }
        } else {
            centerX = fillRadius + stroke
        }

        // Offsets are added after anchoring, so they shift the dot the same way whichever edge it
        // is anchored to.
        centerX += offsetX
        centerY += offsetY

        // The outer disc of radius fillRadius + stroke is painted first and the fill disc over it,
        // leaving a ring stroke pixels wide in strokeColor.
        canvas?.drawCircle(centerX, centerY, fillRadius + stroke, strokePaint)
        canvas?.drawCircle(centerX, centerY, fillRadius, fillPaint)
    }
}
