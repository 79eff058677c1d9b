package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import com.bytedance.awemeopen.apps.framework.R
import kotlin.math.min

/**
 * The live avatar's pulsing ring: a circle that widens from inside the padding to the view's edge
 * as the fraction goes from 0 to 1, fading out as it goes.
 */
class RingView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, resources.displayMetrics)
        color = context.resources.getColor(R.color.aos_white)
    }

    private var fraction = 0f

    fun setFractionWithAlpha(fraction: Float) {
        this.fraction = fraction
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val outer = min(width, height) / 2f - paint.strokeWidth / 2
        val inner = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        if (outer <= 0f) {
            return
        }
        paint.alpha = ((1f - fraction) * 255).toInt()
        canvas.drawCircle(width / 2f, height / 2f, inner + (outer - inner) * fraction, paint)
    }
}
