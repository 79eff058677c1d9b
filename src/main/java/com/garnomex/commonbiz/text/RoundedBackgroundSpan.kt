/*
 * Draws a span's characters inside a stroked rounded outline instead of the normal text rendering.
 * getSize measures the text, stores the width in textWidth and returns that width plus startSpace
 * and the padding on both sides. draw reuses the stored width to size the outline, so it relies on
 * getSize having run for the same text first. Both methods apply any override size to the passed
 * Paint before working, so measuring and drawing use the same size.
 */
package com.garnomex.commonbiz.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

/**
 * 圆角描边span
 */
class RoundedBackgroundSpan : ReplacementSpan {
    private val backgroundColor: Int
    private val textColor: Int
    /**
     * Pixel size written to the Paint; zero, as left by the two-argument constructor, keeps the
     * Paint's own size.
     */
    private var textSize = 0
    private var textWidth = 0
    var startSpace = 0
    var horizontalPadding = UIUtils.dip2px(4, App.context())
    private val cornerRadius: Float
    private val strokeWidth: Float

    constructor (backgroundColor: Int, textColor: Int) {
        this.backgroundColor = backgroundColor
        this.textColor = textColor
        cornerRadius = UIUtils.dip2Px(App.context(), BASE_PADDING)
        strokeWidth = UIUtils.dip2Px(App.context(), 1f)
    }

    constructor (backgroundColor: Int, textColor: Int, textSize: Int) {
        this.backgroundColor = backgroundColor
        this.textColor = textColor
        this.textSize = textSize
        cornerRadius = UIUtils.dip2Px(App.context(), BASE_PADDING)
        strokeWidth = UIUtils.dip2Px(App.context(), 1f)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (textSize > 0) {
            paint.textSize = textSize.toFloat()
        }
        textWidth = Math.round(paint.measureText(text, start, end))
        // Example: text measuring 30 px, startSpace 0 and horizontalPadding 8 px (4 dp at density
        // 2) give 30 + 0 + 16 = 46 px.
        return textWidth + startSpace + horizontalPadding * 2
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (textSize > 0) {
            paint.textSize = textSize.toFloat()
        }
        val fontMetrics = paint.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top
        val left = x + startSpace
        // Centres the font's top-to-bottom height between the line's top and bottom; the outline
        // then extends strokeWidth above and below that band.
        val offsetY = (top + (bottom - top - textHeight) / 2)
        val right = left + textWidth + horizontalPadding * 2

        // 绘制圆角描边背景
        val backgroundRect = RectF(
            left,
            offsetY - strokeWidth,
            right,
            offsetY + textHeight + strokeWidth
        )
        paint.color = backgroundColor
        paint.style = Paint.Style.STROKE // 设置Paint为描边样式
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint)

        // 设置文字颜色并绘制文字
        paint.color = textColor
        paint.style = Paint.Style.FILL
        // Baseline that centres the ascent-to-descent box on the outline: half that box below the
        // centre, minus the descent.
        val textY = backgroundRect.centerY() + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
        canvas.drawText(
            text,
            start,
            end,
            left + horizontalPadding,
            textY,
            paint
        )
    }

    companion object {
        private const val BASE_PADDING = 4f
    }
}
