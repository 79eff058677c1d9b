/*
 * Draws a round switch thumb and moves it by animating its start margin inside a FrameLayout
 * parent. setup must run first: it stores the color, the radius and the two margin positions, and
 * it builds the two animators that turnOn and turnOff use. Calling either of those before setup
 * throws, because the animators are lateinit. setThumbState places the thumb at once, with no
 * animation.
 */
package com.bytedance.awemeopen.sdk.feed.core.widget.panel.toggle

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout

class BottomPanelSwitchThumbView(context: Context) : View(context) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private lateinit var turnOffAnimator: ValueAnimator
    private lateinit var turnOnAnimator: ValueAnimator
    private var thumbColor: Int = 0
    private var radius: Float = 0f
    private var offPosition: Int = 0
    private var onPosition: Int = 0

    fun setup(
        thumbColor: Int,
        radius: Float,
        offPosition: Int,
        onPosition: Int
    ) {
        this.thumbColor = thumbColor
        this.radius = radius
        this.offPosition = offPosition
        this.onPosition = onPosition
        // The animator named turnOffAnimator runs from offPosition to onPosition and is the one
        // turnOn starts; turnOnAnimator runs back the other way.
        this.turnOffAnimator = createAnimator(offPosition, onPosition)
        this.turnOnAnimator = createAnimator(onPosition, offPosition)
    }

    fun turnOn() {
        // A running move in the other direction is cancelled first, so the two animators do not
        // write the margin at the same time. Example: with offPosition 0 and onPosition 40, turnOn
        // animates marginStart from 0 to 40 over 300 ms.
        if (turnOnAnimator.isRunning) {
            turnOnAnimator.cancel()
        }
        turnOffAnimator.start()
    }

    fun turnOff() {
        if (turnOffAnimator.isRunning) {
            turnOffAnimator.cancel()
        }
        turnOnAnimator.start()
    }

    // Animates the thumb's start margin between the two positions.
    private fun createAnimator(from: Int, to: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val margin = animation.animatedValue as Int
            // The cast assumes a FrameLayout parent. Reapplying the params lets each frame's
            // margin take effect.
            val layoutParams: FrameLayout.LayoutParams = layoutParams as FrameLayout.LayoutParams
            layoutParams.marginStart = margin
            setLayoutParams(layoutParams)
        }
        return animator
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = thumbColor
        // Centering the circle at (radius, radius) fits it inside the top-left square of side 2 ×
        // radius.
        canvas.drawCircle(radius, radius, radius, paint)
    }

    fun setThumbState(isSelected: Boolean) {
        // A selected state puts the thumb at offPosition, and an unselected state puts it at
        // onPosition.
        if (isSelected) {
            val layoutParams = layoutParams
            (layoutParams as FrameLayout.LayoutParams).marginStart = offPosition
        } else {
            val layoutParams = layoutParams
            (layoutParams as FrameLayout.LayoutParams).marginStart = onPosition
        }
    }
}
