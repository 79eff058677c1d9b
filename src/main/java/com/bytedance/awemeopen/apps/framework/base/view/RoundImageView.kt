package com.bytedance.awemeopen.apps.framework.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bytedance.awemeopen.apps.framework.R

/** An image view clipped to rounded corners (radius, or each corner's own radius, from its attributes). */
open class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val radii = FloatArray(8)
    private val path = Path()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        val radius = a.getDimension(R.styleable.RoundImageView_radius, 0f)
        val corners = intArrayOf(
            R.styleable.RoundImageView_radiusTopLeft, R.styleable.RoundImageView_radiusTopRight,
            R.styleable.RoundImageView_radiusBottomRight, R.styleable.RoundImageView_radiusBottomLeft
        )
        corners.forEachIndexed { i, attr -> radii[2 * i] = a.getDimension(attr, radius); radii[2 * i + 1] = radii[2 * i] }
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
