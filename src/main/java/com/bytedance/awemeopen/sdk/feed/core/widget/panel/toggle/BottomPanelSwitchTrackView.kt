/*
 * Draws a switch track as a rounded rectangle that fills the view, in the color of the last state
 * applied. configure sets the two colors and the corner radius. applyOnColor, applyOffColor or
 * setTrackState then pick the color and invalidate, so onDraw repaints.
 */
package com.bytedance.awemeopen.sdk.feed.core.widget.panel.toggle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class BottomPanelSwitchTrackView(context: Context) : View(context) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var onColor: Int = 0
    private var offColor: Int = 0
    private var radius: Float = 0f
    private var currentColor: Int? = null

    override fun onDraw(canvas: Canvas) {
        // Until a state is applied, currentColor is null, so the track draws in the on color.
        paint.color = currentColor ?: onColor
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radius,
            radius,
            paint
        )
    }

    fun applyOnColor() {
        currentColor = onColor
        invalidate()
    }

    fun applyOffColor() {
        currentColor = offColor
        invalidate()
    }

    /**
     * configure does not invalidate, so new values show only at the next redraw.
     */
    fun configure(onColor: Int, offColor: Int, radius: Float) {
        this.radius = radius
        this.onColor = onColor
        this.offColor = offColor
    }

    fun setTrackState(isSelected: Boolean) {
        if (isSelected) {
            applyOnColor()
        } else {
            applyOffColor()
        }
    }
}
