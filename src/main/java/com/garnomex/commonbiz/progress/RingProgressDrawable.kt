/*
 * A Drawable that paints a full background circle and, on top of it, a clockwise progress arc
 * starting from the top. Its progress comes from the standard Drawable level, where onLevelChange
 * stores the level and requests a redraw, and draw maps it onto 0..360°. The ring has a fixed
 * radius and is centred in the current bounds, and its intrinsic size simply reports those bounds.
 */
package com.garnomex.commonbiz.progress

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RingProgressDrawable(
        // 圆环的宽度
        roundWidth: Float,
        // 前景颜色
        private val progressColor: Int,
        // 背景颜色
        private val bgColor: Int,
        // 半径
        private val radius: Int) : Drawable() {
    /**
     * Holds the last Drawable level, in the range 0..MAX_PROGRESS.
     */
    private var progressLevel: Float = 0.toFloat()


    /**
     * 圆环进度画笔（前景色）
     */
    private lateinit var progressPaint: Paint
    /**
     * 圆环背景画笔
     */
    private lateinit var bgPaint: Paint

    /**
     * Matches the Drawable level range, where 10000 means a full circle.
     */
    private val MAX_PROGRESS = 10000f
    /**
     * 起始位置（从上往下）
     */
    private val START_ANGLE = -90f

    // 圆环的宽度
    private val strokeWidth: Float

    init {
        this.strokeWidth = roundWidth

        initPaints()
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20379).isSupported) return
        progressPaint = Paint()
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = progressColor
        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = strokeWidth
        progressPaint.strokeCap = Paint.Cap.ROUND

        bgPaint = Paint()
        bgPaint.style = Paint.Style.STROKE
        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor
        bgPaint.strokeWidth = strokeWidth

    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * 宽高要一样
     */
    override fun getIntrinsicHeight(): Int {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20381)
        if (result.isSupported) {
            return result.result as Int
        }
        // Intrinsic size reports the current bounds, so it is 0 until bounds have been set.
        return bounds.height()
    }

    override fun getIntrinsicWidth(): Int {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20383)
        if (result.isSupported) {
            return result.result as Int
        }
        return bounds.width()
    }

    override fun onLevelChange(level: Int): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(level), this, changeQuickRedirect, false, 20382)
        if (result.isSupported) {
            return result.result as Boolean
        }

        progressLevel = level.toFloat()

        // Returning true tells the Drawable framework that the level change altered the drawable's
        // appearance.
        invalidateSelf()

        return true
    }

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 20380).isSupported) return
        val bounds = bounds
        // Centres a square of side 2×radius in the bounds: 100×100 bounds with radius 40 give the
        // arc rectangle (10,10,90,90).
        val left = (bounds.width() - radius * 2) / 2
        val top = (bounds.height() - radius * 2) / 2

        val arcBounds = RectF(left.toFloat(), top.toFloat(), radius * 2f + left, radius * 2f + top)

        // The background ring is always drawn as a full circle, whatever the level.
        canvas.drawCircle(bounds.width() / 2f, bounds.height() / 2f, radius.toFloat(), bgPaint)

        // Example: level 2500 sweeps 2500/10000 × 360 = 90°, a quarter of the ring.
        val sweepAngle = progressLevel / MAX_PROGRESS * 360

        canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, false, progressPaint)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
