/*
 * Lays out children as a ConstraintLayout and draws them inside rounded corners, with an optional
 * fill colour, a stroked border and a thin soft border on top. readAttributes takes the radii and
 * colours from XML, then initialize allocates the paths, radii arrays and paint and, on API 21+,
 * installs an outline provider. A positive uniform cornerRadius is applied through the view
 * outline. Per-corner radii alone are applied by clipping the canvas in dispatchDraw.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.constraintlayout.widget.ConstraintLayout

import com.garnomex.commbizwidget.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import kotlin.math.max

class RoundedConstraintLayout : ConstraintLayout {

    /**
     * ContentView的背景色，当被切割时增加背景色
     */
    private var clippedBackgroundColor: Int = 0
    /**
     * 边框颜色
     */
    var borderColor: Int = 0
    /**
     * Negative widths are ignored. halfBorderWidth is kept in step because the stroke is centred
     * on its path and must be inset by half its width to stay inside the view.
     */
    var borderWidth: Float = 0f
        set(value) {
            if (value >= 0) {
                field = value
                halfBorderWidth = value / 2
            }
        }

    private var halfBorderWidth: Float = 0f
    /**
     * 轻量级边框颜色
     */
    var softBorderColor: Int = 0
    /**
     * 圆角半径
     */
    var cornerRadius: Float = 0f
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 22711).isSupported) {
                return
            }
            // Values of zero or less are ignored, so the -1 default read from XML leaves this at
            // 0. A positive value overwrites all four corners, for example 12 turns a topLeft of 4
            // into 12.
            if (value > 0) {
                field = value
                setCornerRadii(value, value, value, value)
            }
        }

    /**
     * Each per-corner setter ignores zero or less and keeps the previous radius, so these setters
     * cannot reset a corner to square.
     */
    var cornerRadiusTopLeft: Float = 0f
        set(value) {
            if (value > 0) {
                field = value
            }
        }

    var cornerRadiusTopRight: Float = 0f
        set(value) {
            if (value > 0) {
                field = value
            }
        }

    var cornerRadiusBottomRight: Float = 0f
        set(value) {
            if (value > 0) {
                field = value
            }
        }

    var cornerRadiusBottomLeft: Float = 0f
        set(value) {
            if (value > 0) {
                field = value
            }
        }


    private lateinit var borderPaint: Paint

    // 内部的Rect
    private lateinit var borderRect: RectF

    /**
     * borderPath and cornerRadii serve the inset border, while clipBorderPath and clipCornerRadii
     * serve the canvas clip and the soft border. Each radii array holds eight floats, an x and a y
     * radius per corner clockwise from top-left, as Path.addRoundRect expects.
     */
    private lateinit var borderPath: Path
    private lateinit var cornerRadii: FloatArray

    private lateinit var clipBorderPath: Path
    private lateinit var clipCornerRadii: FloatArray

    /**
     * No attributes are read here, so all colours, widths and radii start at 0 and nothing is
     * rounded or bordered until the setters are used.
     */
    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initialize()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (!PatchProxy.proxy(arrayOf(context,attrs),this,changeQuickRedirect,false,22713).isSupported){
            val array = context.obtainStyledAttributes(attrs, R.styleable.RoundedConstraintLayout)
            clippedBackgroundColor = array.getColor(R.styleable.RoundedConstraintLayout_clippedBackgroundColor, 0)
            borderColor = array.getColor(R.styleable.RoundedConstraintLayout_borderColor, 0)
            borderWidth = array.getDimension(R.styleable.RoundedConstraintLayout_borderWidth, 0f)

            softBorderColor = array.getColor(R.styleable.RoundedConstraintLayout_softBorderColor, 0)

            cornerRadiusTopLeft = array.getDimension(R.styleable.RoundedConstraintLayout_cornerRadiusTopLeft, 0f)
            cornerRadiusTopRight = array.getDimension(R.styleable.RoundedConstraintLayout_cornerRadiusTopRight, 0f)
            cornerRadiusBottomRight = array.getDimension(R.styleable.RoundedConstraintLayout_cornerRadiusBottomRight, 0f)
            cornerRadiusBottomLeft = array.getDimension(R.styleable.RoundedConstraintLayout_cornerRadiusBottomLeft, 0f)
            // This is read after the per-corner radii so that a positive uniform radius overrides
            // them. When the attribute is absent, the setter rejects the -1 default.
            cornerRadius = array.getDimension(R.styleable.RoundedConstraintLayout_cornerRadius, -1f)
            array.recycle()
        }
    }

    private fun initialize() {
        if (!PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,22716).isSupported){
            borderPath = Path()

            clipBorderPath = Path()


            borderRect = RectF()

            cornerRadii = FloatArray(8)
            clipCornerRadii = FloatArray(8)

            borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            borderPaint.style = Paint.Style.STROKE

            // The outline is a rounded rectangle of the current size with cornerRadius clamped at
            // 0, and clipToOutline clips the view to it. With no uniform radius the outline is a
            // plain rectangle.
            if (isOutlineSupported) {
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        if (!PatchProxy.proxy(arrayOf(view,outline),this,changeQuickRedirect,false,22708).isSupported){
                            if (canClipOutline(this@RoundedConstraintLayout)) {
                                val scale = max(0f, cornerRadius)
                                outline.setRoundRect(0, 0, width, height, scale)
                            }
                        }
                    }
                }
                clipToOutline = true
            }
        }
    }

    private val isOutlineSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    // true when the outline already clips the corners, so the canvas need not be clipped
    private val shouldClipCanvas: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22715)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                // The outline rounds the corners only when a uniform cornerRadius is set; with
                // per-corner radii alone, dispatchDraw clips the canvas with clipPath.
                val shouldClip = cornerRadius > 0 && isOutlineSupported
                shouldClip
            }
        }

    /**
     * Invalidating the outline on each layout request makes getOutline run again with the new
     * width, height and cornerRadius.
     */
    override fun requestLayout() {
        if (!PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,22709).isSupported){
            super.requestLayout()
            if (isOutlineSupported) {
                invalidateOutline()
            }
        }
    }

    public override fun dispatchDraw(canvas: Canvas) {
        if (!PatchProxy.proxy(arrayOf(canvas),this,changeQuickRedirect,false,22710).isSupported){
            // The clip path is rebuilt on every draw with no inset, so it matches the current size
            // and per-corner radii.
            buildRoundedPath(clipBorderPath, clipCornerRadii, 0f)
            // For example, cornerRadius 8 on API 21+ rounds through the outline and skips
            // clipPath. A topLeft of 8 alone gives a square outline, so clipPath rounds just that
            // corner.
            if (!shouldClipCanvas) {
                canvas.clipPath(clipBorderPath)
            }

            //draw VG round background color
            if (clippedBackgroundColor != 0) {
                // drawColor fills only the clipped area and runs before the children, so the
                // colour sits behind them.
                canvas.drawColor(clippedBackgroundColor)
            }

            //draw children
            super.dispatchDraw(canvas)


            //draw VG round border
            if (borderWidth > 0 && borderColor != 0) {
                // For example, borderWidth 4 on a 100×50 view gives the rect (2, 2, 98, 48) with
                // each radius reduced by 2, so the 4-pixel stroke lands exactly inside the edge.
                buildRoundedPath(borderPath, cornerRadii, halfBorderWidth)
                borderPaint.color = borderColor
                borderPaint.strokeWidth = borderWidth
                canvas.drawPath(borderPath, borderPaint)
            }

            //draw VG 轻量级border
            if (softBorderColor != 0) {
                // The soft border reuses borderPaint with a 1-pixel stroke along the un-inset clip
                // path, drawn after the main border so it lies on top.
                borderPaint.color = softBorderColor
                borderPaint.strokeWidth = 1f
                canvas.drawPath(clipBorderPath, borderPaint)
            }
        }
    }


    /**
     * @param offset 一般用来适配半径，还有border的宽度
     */
    private fun buildRoundedPath(path: Path, radii: FloatArray, offset: Float) {
        if (!PatchProxy.proxy(arrayOf(path,radii,offset),this,changeQuickRedirect,false,22714).isSupported){
            path.rewind()
            radii[0] = cornerRadiusTopLeft - offset
            radii[1] = radii[0]
            radii[2] = cornerRadiusTopRight - offset
            radii[3] = radii[2]
            radii[4] = cornerRadiusBottomRight - offset
            radii[5] = radii[4]
            radii[6] = cornerRadiusBottomLeft - offset
            radii[7] = radii[6]
            // Index assignment with four values calls RectF.set(left, top, right, bottom), which
            // insets the rect by offset on every side.
            borderRect[offset, offset, width - offset] = height - offset
            path.addRoundRect(borderRect, radii, Path.Direction.CW)
        }
    }

    /**
     * 定制化不同的圆角半径
     * @param topLeft
     * @param topRight
     * @param bottomRight
     * @param bottomLeft
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        if (!PatchProxy.proxy(arrayOf(topLeft,topRight,bottomRight,bottomLeft),this,changeQuickRedirect,false,22712).isSupported){
            // Each value goes through the per-corner setter, so zero or less leaves that corner
            // unchanged. Nothing is invalidated here, so the new radii appear on the next draw.
            cornerRadiusTopLeft = topLeft
            cornerRadiusTopRight = topRight
            cornerRadiusBottomRight = bottomRight
            cornerRadiusBottomLeft = bottomLeft
        }
    }

    companion object Companion{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val defaultScale = 1f

        private fun canClipOutline(layout: RoundedConstraintLayout): Boolean {
            val result = PatchProxy.proxy(arrayOf(layout), null, changeQuickRedirect, true, 22717)
            return  if (result.isSupported) {
                result.result as Boolean
            } else {
                layout.isOutlineSupported
            }
        }
    }
}
