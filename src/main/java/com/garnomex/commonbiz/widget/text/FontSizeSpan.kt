package com.garnomex.commonbiz.widget.text

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan

/**
 * Sets the text size (px) and fits each line's height to it, so the text has no extra spacing above or below.
 */
class FontSizeSpan(private val size: Int) : MetricAffectingSpan(), LineHeightSpan {

    override fun updateMeasureState(paint: TextPaint) {
        paint.textSize = size.toFloat()
    }

    override fun updateDrawState(paint: TextPaint) {
        paint.textSize = size.toFloat()
    }

    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        val extra = (fm.descent - fm.ascent) - size
        if (extra <= 0) return
        fm.ascent += extra / 2
        fm.descent -= extra - extra / 2
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}
