/*
 * Lets the user pinch, drag, double-tap and fling a loaded image, keeping all zoom and pan in one
 * Matrix that onDraw concatenates onto the canvas before the superclass draws. Touch events go to
 * a ScaleGestureDetector and, while no pinch is running, to a GestureDetector. Their callbacks
 * either change the matrix directly, start ValueAnimators that step the scale, or hand velocities
 * to the inner FlingScroller, which replays OverScroller positions as per-frame translations.
 * After nearly every matrix change, fixTranslation pulls the image back so it covers the view or
 * sits centred. The scale field tracks the matrix's zoom as a running product, and listeners hear
 * type 1 for pinch and type 2 for double tap.
 */
package com.garnomex.comic.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import com.garnomex.comic.adapter.ScreenUtils
import kotlin.math.abs
import kotlin.math.roundToInt

class ZoomImageView : LoadingDraweeView {
    companion object{
        const val TAG = "ZoomImageView"

        const val MAX_SCALE = 4f
        /**
         * Double-tap target, and also the level onScaleEnd animates back to after a pinch ends
         * above it, so zoom between this and MAX_SCALE only lasts while fingers are down.
         */
        const val DOUBLE_TAP_SCALE = 2f

        /**
         * Length in milliseconds of both the fit and the double-tap scale animations.
         */
        const val ANIMATION_DURATION = 300L
    }

    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    private lateinit var viewFinger: FlingScroller
    /**
     * Zoom relative to the fitted image, kept as the product of every factor posted to
     * mCurrentMatrix; the animators derive each frame's factor from it, so it must change together
     * with the matrix.
     */
    private var scale = 1.0f
    /**
     * When false, onTouchEvent declines every event, so taps, pans and flings stop as well as
     * zoom.
     */
    private var scaleEnabled = true
    fun setScaleEnable(b:Boolean){
        this.scaleEnabled = b
    }

    /**
     * Taken from the system minimum fling velocity; onFling ignores a fling only when both axes
     * fall below these.
     */
    private var minFlingVelocityX: Float = 0f
    private var minFlingVelocityY: Float = 0f

    private var singleTapListener: OnSingleTapListener? = null
    private var scaleListener: ScaleListener? = null
    /**
     * Holds all zoom and pan in view coordinates; it is created in initialize, which each
     * constructor calls, before any detector callback can use it.
     */
    private lateinit var mCurrentMatrix: Matrix

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    interface OnSingleTapListener {
        fun onSingleTap(e: MotionEvent)
    }

    /**
     * init
     */
    private fun initialize() {
        mCurrentMatrix = Matrix()
        viewFinger = FlingScroller(context)
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Last pinch focus, reused by onScaleEnd when it animates an over-zoomed image down to
            // DOUBLE_TAP_SCALE.
            var scaleX = 0f
            var scaleY = 0f
            // Set at each pinch start so the state callback fires once per gesture, on the first
            // step whose factor is not exactly 1.
            var first = false
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                first = true
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val wantedScale = detector.scaleFactor
                // Once scale has reached MAX_SCALE, further zoom-in steps are refused. Returning
                // false makes the detector measure the next factor from the last accepted span, so
                // scale can overshoot MAX_SCALE by at most one step.
                if (scale >= MAX_SCALE && wantedScale > 1f) {
                    return false
                }
                // The factor is relative to the previous accepted step, so scale accumulates: at
                // 1.5, a factor of 1.2 gives 1.8. postScale about the focus keeps the point under
                // the fingers in place.
                scale *= wantedScale
                scaleX = detector.focusX
                scaleY = detector.focusY
                mCurrentMatrix.postScale(wantedScale, wantedScale, detector.focusX, detector.focusY)
                if (first && wantedScale != 1f) {
                    // 类型 1：双指缩放；状态 1000 放大，1001 缩小
                    scaleListener?.onScaleStateChanged(1, if (wantedScale > 1f) 1000 else 1001)
                    first = false
                }
                scaleListener?.onScaleChanged(1, scale)
                // Scaling about an off-centre focus can open a gap at an edge, so the matrix is
                // re-clamped on every step.
                fixTranslation()
                invalidate()
                return true
            }

            // Settles the pinch. Below 1 it animates back to fit about the current focus. Above
            // DOUBLE_TAP_SCALE it animates down to 2 about the last focus, so a pinch ending at
            // 3.0 eases to 2.0. In between, it reports finished at once; the animated cases report
            // finished when their animator ends.
            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                if (scale < 1) {
                    animateToFitScale(detector.focusX, detector.focusY, 1)
                } else if (scale > DOUBLE_TAP_SCALE) {
                    animateToDoubleScale(scaleX, scaleY, 1)
                } else {
                    scaleListener?.onScaleFinished(1, scale)
                }
                fixTranslation()
            }
        })
        val configuration = ViewConfiguration.get(context)
        minFlingVelocityX = configuration.scaledMinimumFlingVelocity.toFloat()
        minFlingVelocityY = configuration.scaledMinimumFlingVelocity.toFloat()
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Consumes the tap only when a listener is set; this callback fires only after a
            // double tap has been ruled out.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                singleTapListener?.let {
                    it.onSingleTap(e)
                    return true
                }
                return false
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // At fit scale, drags do nothing here, and onTouchEvent has already let the parent
                // intercept.
                if (scale > 1) {
                    val rect = getDisplayRect(mCurrentMatrix)
                    // 已贴到水平边缘时交给父控件处理滑动
                    val right: Int = width
                    val left: Int = 0
                    // distanceX is the previous x minus the current x, so a positive value means
                    // the finger moves left. With the right edge flush against the view, no more
                    // content lies that way, so the parent is allowed to take the gesture.
                    if (distanceX > 0 && rect.right==right.toFloat()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (distanceX < 0 && rect.left ==left.toFloat()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else  {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    // Negating the distances moves the content along with the finger.
                    mCurrentMatrix.postTranslate(-distanceX, -distanceY)
                    invalidate()
                    fixTranslation()
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // 类型 2：双击；状态 1000 放大，1001 缩小
                if (scale >= DOUBLE_TAP_SCALE) {
                    animateToFitScale(e.x, e.y, 2)
                    scaleListener?.onScaleStateChanged(2, 1001)
                } else {
                    animateToDoubleScale(e.x, e.y, 2)
                    scaleListener?.onScaleStateChanged(2, 1000)
                }
                return true
            }



            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // Slow releases on both axes are treated as consumed, with no movement.
                if (abs(velocityX) < minFlingVelocityX && abs(velocityY) < minFlingVelocityY) {
                    return true
                }

                val rect = getDisplayRect(mCurrentMatrix)
                val imageBounds = RectF()
                hierarchy.getActualImageBounds(imageBounds)
                // Overhang of the image past each view edge: positive means hidden content on that
                // side, negative means a gap. With width 1000 and the image spanning -200 to 1300,
                // left is 200 and right is 300, so x may travel from -300 to 200 relative to a
                // start of 0.
                val left: Float = - rect.left
                val top: Float  = - rect.top
                val right: Float = rect.right - width
                val bottom: Float = rect.bottom - height
                //3 缩放为fit时， 不响应fling
                if (left == 0f && right == 0f && top == 0f && bottom == 0f) {
                    return true
                }
                //4.1 宽高都不小于控件
                if (rect.width() >= width && rect.height() >= height) {
                    //4.1.1 都在边界外
                    if (left > 0 && right > 0 && top > 0 && bottom > 0) {
                       // Every side hidden: both axes fling inside their overhang with no
                       // overscroll.
                       viewFinger.flingBoth(0,0, velocityX.toInt(), velocityY.toInt(),
                            -right.toInt(), left.toInt(), -bottom.toInt(), top.toInt(),)
                    }
                    else if (top != 0f && bottom != 0f) {
                        if (left != 0f && right != 0f) {
//                       4.1.2 四边都未贴边，横纵分别回弹或fling
                            val startX = 0
                            val startY = 0
                            val vX = velocityX.toInt()
                            val vY = velocityY.toInt()
                            val minX = -right.toInt()
                            val maxX = left.toInt()
                            val overX = 60
                            val minY = -bottom.toInt()
                            val maxY = top.toInt()
                            val overY = 60
                            // 左侧露出空白，向左回弹
                            if (left <= 0 && right >= 0) {
                                viewFinger.springBackX(startX,startX,left.roundToInt())
                            }
                            // 右侧露出空白，向右回弹
                            else if (left >= 0 && right <= 0) {
                                // Mirror case: a gap on the right makes right negative, so the
                                // scroller ends at -right and moves the content rightward by the
                                // gap.
                                viewFinger.springBackX(startX,-right.roundToInt(),startX)
                            }
                            else {
                                viewFinger.flingX(startX, vX, minX, maxX, overX)
                            }
                            // The vertical axis makes the same three-way choice, independently of
                            // the horizontal one.
                            if (top <= 0 && bottom >= 0) {
                                viewFinger.springBackY(startY,startY,top.roundToInt())
                            }else if (top >= 0 && bottom <= 0) {
                                viewFinger.springBackY(startY,-bottom.roundToInt(),startY)
                            }
                            else {
                                viewFinger.flingY(startY, vY, minY, maxY, overY)
                            }
                        } else {
//                    4.1.3 左或右贴边，fling Y
                            viewFinger.flingY(0, velocityY.toInt(), -bottom.toInt(), top.toInt(), 60)
                        }
                    } else {
//                    4.1.4 上或下贴边，fling X
                        viewFinger.flingX(0, velocityX.toInt(), -right.toInt(), left.toInt(), 60)
                    }
                    }
                    //4.2 横向 宽度小于屏幕宽， y轴响应fling, 内容始终居中
                    else if (rect.width() < width) {
                            // Narrow image: only y flings, while x is sprung to the offset that
                            // centres the image.
                            viewFinger.flingY(0, velocityY.toInt(), -bottom.toInt(), top.toInt(), 60)


                        // width / 2 is integer division. With width 1080 and a centre at 500, the
                        // offset is 40; springBackX with min and max both 40 moves the scroller
                        // from 0 to exactly 40.
                        val centerX = (width / 2 - rect.centerX()).toInt()
                        if (centerX != 0) {
                            viewFinger.springBackX(0, centerX, centerX)
                        }

                    }
                    //4.3 横向 高度小于屏幕高 x轴响应fling， 内容始终居中
                    else {
                        // Short image: the mirror of the narrow case, flinging x and centring y.
                        viewFinger.flingX(0, velocityX.toInt(), -right.toInt(), left.toInt(), 60)

                        val centerY = (height / 2 - rect.centerY()).toInt()
                        if (centerY != 0) {
                            viewFinger.springBackY(0, centerY, centerY)
                        }
                    }

                return true
            }

        })
    }

    /**
     * Animates scale from its current value to DOUBLE_TAP_SCALE about a fixed point, posting only
     * each frame's ratio to the previous value so the matrix's product stays equal to scale: 1 to
     * 1.5 posts 1.5, then 1.5 to 2 posts 1.333. It also shrinks from above 2, and unlike
     * animateToFitScale it sends no per-frame onScaleChanged.
     */
    private fun animateToDoubleScale(startX: Float, startY: Float, notifyType: Int) {
        val valueAnimator = ValueAnimator.ofFloat(scale, DOUBLE_TAP_SCALE)
        valueAnimator.duration = ANIMATION_DURATION
        valueAnimator.addUpdateListener { animation ->
            val lastScale = scale
            scale = animation.animatedValue as Float
            val scaleFactor = scale / lastScale
            mCurrentMatrix.postScale(scaleFactor, scaleFactor, startX, startY)
            invalidate()
            fixTranslation()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // A notifyType of 0 or less keeps the listener silent.
                if (notifyType > 0) {
                    scaleListener?.onScaleFinished(notifyType, scale)
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                if (notifyType > 0) {
                    scaleListener?.onScaleFinished(notifyType, scale)
                }
            }

            override fun onAnimationStart(animation: Animator) {}
        })
        valueAnimator.start()
    }

    /**
     * Clamps each axis separately. If the image is at least as large as the view, it closes
     * whichever edge gap appears; at that size only one side can show a gap. If the image is
     * smaller, it centres it. With view width 1000 and an image from 100 to 700, translateX is 500
     * - 700 + 300 = 100, moving the image to 200–800.
     */
    private fun fixTranslation() {
        val rect = getDisplayRect(mCurrentMatrix)
        var willFix = false
        val viewportWidth = width.toFloat()
        val viewportHeight = height.toFloat()
        var translateX = 0f
        var translateY = 0f
        if (rect.width() >= viewportWidth) {
            if (rect.left > 0) {
                translateX = -rect.left
                willFix = true
            }
            if (rect.right < viewportWidth) {
                translateX = viewportWidth - rect.right
                willFix = true
            }
        } else {
            translateX = viewportWidth / 2f - rect.right + rect.width() / 2f
            willFix = true
        }
        if (rect.height() >= viewportHeight) {
            if (rect.top > 0) {
                translateY = top - rect.top
                willFix = true
            }
            if (rect.bottom < height) {
                translateY = (height - rect.bottom).toFloat()
                willFix = true
            }
        } else {
            translateY = viewportHeight / 2f - rect.bottom + rect.height() / 2f
            willFix = true
        }
        // A smaller axis always sets willFix, so the view redraws even when it is already centred
        // and the shift is zero.
        if (willFix) {
            mCurrentMatrix.postTranslate(translateX, translateY)
            invalidate()
        }
    }

    /**
     * Maps the drawable's actual image bounds through the matrix into view coordinates. Each call
     * returns a new RectF, so callers may keep or alter it.
     */
    private fun getDisplayRect(matrix: Matrix): RectF {
        val rect = RectF()
        hierarchy.getActualImageBounds(rect)
        matrix.mapRect(rect)
        return rect
    }

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        // The zoom is applied to the canvas, and restoreToCount undoes it, so later drawing on
        // this canvas is unaffected.
        canvas.concat(mCurrentMatrix)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!scaleEnabled) {
            // Returning false leaves the whole event stream to other handlers.
            return false
        }
        getDisplayRect(mCurrentMatrix)
        // The parent may intercept only single-finger gestures at scale 1 or less; two fingers or
        // zoomed content keep the events here.
        parent.requestDisallowInterceptTouchEvent(if (event.pointerCount > 1) true else scale > 1f)
        scaleDetector!!.onTouchEvent(event)
        // The gesture detector is skipped during a pinch, so scrolls, flings and taps do not fire
        // mid-zoom.
        if (!scaleDetector!!.isInProgress) {
            gestureDetector!!.onTouchEvent(event)
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    fun centerImage() {
        getDisplayRect(mCurrentMatrix)
        // Animates back to fit about half the screen size ScreenUtils reports; notifyType -1 keeps
        // the listener silent.
        animateToFitScale(ScreenUtils.getScreenWidth(context) / 2f, ScreenUtils.getScreenHeight(context) / 2f, -1)
    }


    /**
     * animate the scale to 1
     */
    private fun animateToFitScale(startX: Float, startY: Float, notifyType: Int) {
        // Uses the same per-frame ratio stepping as animateToDoubleScale, toward 1, but also
        // reports each intermediate scale to onScaleChanged when notifyType is positive.
        val valueAnimator = ValueAnimator.ofFloat(scale, 1f)
        valueAnimator.duration = ANIMATION_DURATION
        valueAnimator.addUpdateListener { animation ->
            val lastScale = scale
            scale = animation.animatedValue as Float

            val scaleFactor = scale / lastScale
            mCurrentMatrix.postScale(scaleFactor, scaleFactor, startX, startY)

            if (notifyType > 0) {
                scaleListener?.onScaleChanged(notifyType, scale)
            }

            invalidate()
            fixTranslation()

        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (notifyType > 0) {
                    scaleListener?.onScaleFinished(notifyType, scale)
                }
            }

            override fun onAnimationCancel(animator: Animator) {
                if (notifyType > 0) {
                    scaleListener?.onScaleFinished(notifyType, scale)
                }
            }

            override fun onAnimationStart(animation: Animator) {}
        })
        valueAnimator.start()
    }

    /**
     * Translate the image.
     */
    protected fun translateImage(dx: Float, dy: Float) {
        if (dx == 0f && dy == 0f) {
            return
        }
        // Works on a copy, so mCurrentMatrix and scale stay as they were; only the shifted copy
        // goes to setImageMatrix.
        val matrix = Matrix(mCurrentMatrix)
        matrix.postTranslate(dx, dy)
        setImageMatrix(matrix)
    }

    fun setSingleTapListener(listener: OnSingleTapListener) {
        singleTapListener = listener
    }

    fun setOnScaleListener(listener: ScaleListener) {
        scaleListener = listener
    }

    /**
     * Runnable that replays two OverScrollers, one per axis, as translations on mCurrentMatrix,
     * reposting itself each animation frame until both are finished.
     */
    @Suppress("DEPRECATION")
    inner class FlingScroller(context: Context) : Runnable {

        private val scrollerX = OverScroller(context)
        private val scrollerY = OverScroller(context)
        /**
         * pending records a post() made while run is executing; endRun turns it into a real post,
         * which is how run schedules its next frame.
         */
        private var pending = false
        private var running = false


        /**
         * Last scroller positions already applied. Each start call zeroes the axis it starts
         * because every caller starts from 0, so the first frame's delta is the distance travelled
         * since the start.
         */
        private var currX = 0
        private var currY = 0


        private fun forceFinish(force: Boolean) {
            scrollerX.forceFinished(force)
            scrollerY.forceFinished(force)
        }

        private fun isFinished(): Boolean {
            return scrollerX.isFinished && scrollerY.isFinished
        }

        private fun beginRun() {
            pending = false
            running = true
        }

        private fun endRun() {
            running = false
            if (pending) {
                post()
            }
        }

        override fun run() {
            beginRun()
            // computeScrollOffset advances each scroller to the current time; only the change
            // since the previous frame goes into the matrix.
            val activeX = scrollerX.computeScrollOffset()
            val activeY = scrollerY.computeScrollOffset()
            if (activeX || activeY) {
                val prevX = currX
                val prevY = currY
                val newX = scrollerX.currX
                val newY = scrollerY.currY

                val dx = (newX - prevX).toFloat()
                val dy = (newY - prevY).toFloat()
                log("computeScroll scrollX $dx")
                log("computeScroll scrollY $dy")

                currX = newX
                currY = newY

                if (dx != 0f || dy != 0f) {
                    mCurrentMatrix.postTranslate(dx, dy)
                    fixTranslation()
                }
                // awakenScrollBars returns true when it has already invalidated; otherwise a
                // redraw is requested for the next frame.
                if (!awakenScrollBars()) {
                    ViewCompat.postInvalidateOnAnimation(this@ZoomImageView)
                }
                // Another frame is scheduled until both axes are finished.
                if (isFinished()) {
                    log("computeScroll computeScrollOffset false")
                } else {
                    post()
                }
            }
            endRun()
        }

        fun post() {
            if (running) {
                pending = true
            } else {
                // Removing any queued copy first keeps at most one run waiting.
                this@ZoomImageView.removeCallbacks(this)
                ViewCompat.postOnAnimation(this@ZoomImageView, this)
            }
        }

        fun flingBoth(startX: Int, startY: Int, velocityX: Int, velocityY: Int,
                      minX: Int, maxX: Int, minY: Int, maxY: Int) {
            log("fling startX $startX minX $minX maxX $maxX startY $startY minY $minY maxY $maxY velocityX $velocityX velocityY $velocityY")
            currX = 0
            currY = 0
            // No overscroll is passed here, so the content stops at the overhang bounds.
            scrollerX.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0)
            scrollerY.fling(0, startY, 0, velocityY, 0, 0, minY, maxY)
            post()
        }

        fun flingX(startX: Int, velocityX: Int, minX: Int, maxX: Int, overX: Int) {
            log("flingX startX $startX minX $minX maxX $maxX")
            currX = 0
            // The last argument lets x overshoot its bounds by overX before settling; the y
            // scroller is not touched, so a running y motion continues.
            scrollerX.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, overX, 0)
            post()
        }

        fun flingY(startY: Int, velocityY: Int, minY: Int, maxY: Int, overY: Int) {
            log("flingY startY $startY minY $minY maxY $maxY")
            currY = 0
            scrollerY.fling(0, startY, 0, velocityY, 0, 0, minY, maxY, 0, overY)
            post()
        }

        fun springBackX(startX: Int, minX: Int, maxX: Int) {
            log("springBackX startX $startX minX $minX maxX $maxX")
            currX = 0
            // springBack moves from start to the nearest bound of min..max when start lies outside
            // that range; when start is inside, nothing moves.
            scrollerX.springBack(startX, 0, minX, maxX, 0, 0)
            post()
        }

        fun springBackY(startY: Int, minY: Int, maxY: Int) {
            log("springBackY startY $startY minY $minY maxY $maxY")
            currY = 0
            scrollerY.springBack(0, startY, 0, 0, minY, maxY)
            post()
        }

        private fun log(msg: String) {}
    }


}
