/*
 * Draws a square ring progress indicator with an optional full background ring and centred
 * percentage text. The constructor reads colours, sizes and the maximum from XML attributes and
 * builds the three Paints once; onDraw then combines them with progress and maxProgress on each
 * frame. Progress is set through setProgress or updateProgress, which scale the value by
 * maxProgress, clamp it to 0..100, and then either store it and redraw or animate toward it. While
 * animating, applyAnimatedValue writes each frame's value back into progress. setMax leaves the
 * stored progress alone and does not redraw, so only the text shown on the next draw reflects the
 * new maximum.
 */
package com.garnomex.commonbiz.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.garnomex.commbizwidget.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CircleProgressBar : View {
    /**
     * 圆环背景画笔
     */
    private var bgPaint: Paint? = null
    /**
     * 圆环进度画笔（前景色）
     */
    private var progressPaint: Paint? = null
    /**
     * 画文字
     */
    private var textPaint: Paint? = null
    /**
     * 圆环背景颜色
     */
    private var bgColor: Int = 0
    /**
     * 圆环前景颜色
     */
    private var progressColor: Int = 0
    /**
     * 百分比字体颜色
     */
    private var textColor: Int = 0
    /**
     * 百分比字体尺寸
     */
    private var textSize: Float = 0.toFloat()
    /**
     * 圆环宽度
     */
    private var roundWidth: Float = 0.toFloat()
    /**
     * 最大进度
     */
    private var maxProgress: Int = 0
    /**
     * 当前进度
     */
    private var progress: Float = 0.toFloat()
    /**
     * 是否显示百分比
     */
    private var textIsDisplayable: Boolean = false
    /**
     * When true, onDraw first paints a full 360° ring in bgColor behind the progress arc.
     */
    private var bgEnable: Boolean = false
    /**
     * Radius of the stroke's centre line, which is half a stroke width inside radius so the stroke
     * stays within the view.
     */
    private var arcRadius: Int = 0
    private var radius: Int = 0
    /**
     * Null means the arc rectangle must be rebuilt from the current radius on the next draw.
     */
    private var arcBounds: RectF? = null
    /**
     * Reused on every draw to measure the percentage text without allocating a new Rect.
     */
    private var textBounds: Rect? = null
    /**
     * 当前扫过的角度
     */
    private var sweepAngle: Float = 0.toFloat()
    /**
     * 起始位置（从上往下）
     */
    private val startAngle = -90f
    private var context: Context? = null
    /**
     * Kept so that a new animated update can cancel the previous animation and the two never
     * compete to write progress.
     */
    private var runningAnimator: ValueAnimator? = null

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * An out-of-range maxProgress attribute falls back to 100, the same rule setMax uses, and the
     * paints are built only after every colour and size has been read.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        val ctx = getContext()
        val mTypedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0)
        bgColor = mTypedArray.getColor(R.styleable.CircleProgressBar_bgColor, ContextCompat.getColor(ctx, R.color.transparent))
        progressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_processColor, ContextCompat.getColor(ctx, R.color.white))
        textColor = mTypedArray.getColor(R.styleable.CircleProgressBar_processTextColor, ContextCompat.getColor(ctx, R.color.D_Gray))
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressBar_processTextSize, 12f)
        roundWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_roundWidth, 5f)
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.CircleProgressBar_textIsDisplayable, true)
        bgEnable = mTypedArray.getBoolean(R.styleable.CircleProgressBar_bgEnable, false)
        maxProgress = mTypedArray.getInteger(R.styleable.CircleProgressBar_maxProgress, 100)

        if (maxProgress < 0 || maxProgress > 100) {
            maxProgress = 100
        }
        initPaints()
    }

    /**
     * Uses the smaller of the two spec sizes for both sides, so a 300×200 spec measures as 200×200
     * and the ring stays round.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 20374).isSupported) {
            return
        }
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        /**
         * 设置可视化View大小
         */
        setMeasuredDimension(Math.min(widthSize, heightSize), Math.min(widthSize, heightSize))
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20375).isSupported) return
        bgPaint = Paint()
        bgPaint?.style = Paint.Style.STROKE
        bgPaint?.isAntiAlias = true
        bgPaint?.color = bgColor
        bgPaint?.strokeWidth = roundWidth

        progressPaint = Paint()
        progressPaint?.style = Paint.Style.STROKE
        progressPaint?.strokeCap = Paint.Cap.ROUND
        progressPaint?.isAntiAlias = true
        progressPaint?.strokeWidth = roundWidth
        progressPaint?.color = progressColor

        textPaint = Paint()
        textPaint?.style = Paint.Style.FILL
        textPaint?.typeface = Typeface.DEFAULT_BOLD
        textPaint?.isAntiAlias = true
        textPaint?.color = textColor
        textPaint?.textSize = textSize
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 20378).isSupported) {
            return
        }
        // Example: a 200px view with a 10px roundWidth gives radius 100 and arcRadius 95, so the
        // rectangle is (5,5,195,195) and the stroke's outer edge reaches 0 and 200.
        radius = Math.min(width, height) / 2
        arcRadius = (radius - roundWidth / 2).toInt()

        // The arc rectangle is built on the first draw after a size change and reused afterwards.
        if (arcBounds == null) {
            arcBounds = RectF((radius - arcRadius).toFloat(), (radius - arcRadius).toFloat(), (radius + arcRadius).toFloat(), (radius + arcRadius).toFloat())
        }

        if (bgEnable) {
            canvas.drawArc(arcBounds!!, startAngle, 360f, false, bgPaint!!)
        }

        // The sweep comes from the already scaled progress, which is always between 0 and 100: a
        // progress of 40 sweeps 144° clockwise from the top.
        sweepAngle = progress / 100f * 360
        canvas.drawArc(arcBounds!!, startAngle, sweepAngle, false, progressPaint!!)

        // The text divides by maxProgress to undo the scaling done in updateProgress: with max 80
        // and target 50, progress is 40 and the text reads "50%".
        val percent = (progress / maxProgress * 100).toInt()
        val text = "$percent%"
        if (textBounds == null) {
            textBounds = Rect()
        }
        textPaint?.getTextBounds(text, 0, text.length, textBounds)

        // Text is centred horizontally, and its baseline is placed half the text height below the
        // vertical centre.
        if (textIsDisplayable && percent >= 0) {
            canvas.drawText(text, (width - textBounds!!.width()) / 2f, (height + textBounds!!.height()) / 2f, textPaint!!)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(w, h, oldw, oldh), this, changeQuickRedirect, false, 20376).isSupported) {
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
        // Clearing arcBounds makes the next onDraw rebuild it, and onDraw also recomputes both
        // radii from the current width and height.
        arcBounds = null
        radius = Math.min(w, h) / 2
        arcRadius = (Math.min(w, h) - roundWidth / 2).toInt()
    }

    /**
     * 设置最大进度
     *
     * @param max 进度值最大值（若小于0或者大于100则为100）
     */
    fun setMax(max: Int) {
        // Example: setMax(150) or setMax(-1) stores 100, and setMax(80) stores 80; progress values
        // already stored stay unchanged.
        if (max < 0 || max > 100) {
            maxProgress = 100
        } else {
            maxProgress = max
        }
    }

    fun getProgress(): Float {
        return progress
    }

    fun setProgress(progress: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(progress), this, changeQuickRedirect, false, 20373).isSupported) {
            return
        }
        // A plain set is an immediate, non-animated update, so the duration of -1 is never used.
        updateProgress(progress, false, (-1).toLong())
    }

    /**
     * 显示进度
     *
     * @param needAnimator  是否需要动画
     * @param duration      动画时间
     */
    fun updateProgress(targetProgress: Float, needAnimator: Boolean, duration: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(targetProgress, if (needAnimator) 1.toByte() else 0.toByte(), duration), this, changeQuickRedirect, false, 20372).isSupported) {
            return
        }
        // The target is scaled by maxProgress and then clamped to 0..100: with max 80, a target of
        // 50 becomes 40, and any negative target becomes 0.
        var mTargetProgress = targetProgress * maxProgress / 100
        var animator: ValueAnimator? = null
        if (mTargetProgress < 0.0f) {
            mTargetProgress = 0.0f
        }
        if (mTargetProgress > 100.0f) {
            mTargetProgress = 100.0f
        }
        if (needAnimator) {
            // A running animation is cancelled first, and the new one starts from whatever value
            // progress holds at that moment, so the bar continues smoothly from its current
            // position.
            runningAnimator?.cancel()
            animator = ValueAnimator.ofFloat(progress, mTargetProgress)
            runningAnimator = animator
            val bar = this
            animator!!.addUpdateListener { valueAnimator -> applyAnimatedValue(bar, valueAnimator) }
            animator!!.interpolator = LinearInterpolator()
            animator!!.duration = duration
            animator!!.start()
        } else {
            // postInvalidate schedules the redraw, so this path can also be called from a thread
            // other than the UI thread.
            progress = mTargetProgress
            postInvalidate()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun applyAnimatedValue(bar: CircleProgressBar, valueAnimator: ValueAnimator) {
            if (PatchProxy.proxy(arrayOf<Any>(bar, valueAnimator), null, changeQuickRedirect, true, 20377).isSupported) {
                return
            }
            // ofFloat produces Float values, so the cast matches what the animator emits; each
            // frame stores the value and schedules a redraw.
            bar.progress = valueAnimator.animatedValue as Float
            bar.postInvalidate()
        }
    }

}
