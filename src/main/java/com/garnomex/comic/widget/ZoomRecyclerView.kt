/*
 * A RecyclerView that lets the user pinch or double-tap to zoom all of its drawn content, pan
 * while zoomed, and tap regions of the view that are reported by thirds. Every touch passes
 * through onTouchEvent. With scaling disabled, it only separates taps from scrolls; with scaling
 * enabled, the scale and gesture detectors update currentScale and translateX/Y, which
 * dispatchDraw applies to the canvas before the children draw. Animated zooms run through
 * animateScale, whose animator writes values back through applyAnimatedValues. The shared
 * animating flag blocks drag panning and new animations during pinches and animations, and
 * minTranslateX/Y must be set for the target scale before any clamping.
 */
package com.garnomex.comic.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.reader.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class ZoomRecyclerView : RecyclerView {
    companion object {
        /**
         * Animator duration in milliseconds, used when no zoom_duration attribute is given.
         */
        const val DEFAULT_ZOOM_DURATION = 300
        const val DEFAULT_SCALE = 1.0f
        const val DEFAULT_MAX_SCALE = 2.0f
        const val DEFAULT_MIN_SCALE = 0.5f
        /**
         * The holders in animateScale and the reads in applyAnimatedValues use these names, so
         * both must stay in step.
         */
        const val SCALE_PROPERTY = "scale"
        const val TRANSLATE_X_PROPERTY = "tranX"
        const val TRANSLATE_Y_PROPERTY = "tranY"
        /**
         * Stored in lastTouchX/Y after ACTION_UP/CANCEL; the fallback move path skips panning
         * while it is set, which avoids a jump measured from -1.
         */
        const val NO_TOUCH_COORDINATE = -1f
        private val UNUSED_TAG = "999"
    }

    /**
     * A tap fires one horizontal-third listener and one vertical-third listener, so one tap can
     * invoke two callbacks.
     */
    var middleHorizontalClickListener: (() -> Unit)? = null
    var middleVerticalClickListener: (() -> Unit)? = null
    var leftClickListener: (() -> Unit)? = null
    var rightClickListener: (() -> Unit)? = null
    var topClickListener: (() -> Unit)? = null
    var bottomClickListener: (() -> Unit)? = null
    var onScaleListener: ScaleListener? = null

    /**
     * Pinch zoom keeps the scale within the range from minScale to maxScale; both come from XML
     * attributes or the defaults.
     */
    private var minScale = 0.toFloat()
    private var defaultScale = 0.toFloat()
    private var zoomDuration = 0
    private var downX = 0f
    private var downY = 0f
    /**
     * A tap in unscaled mode counts as a click only if the finger moved no more than this many
     * pixels on each axis.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetectorCompat
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Applied before the scale in dispatchDraw; while zoomed in, drag panning clamps it to the
     * range from minTranslate to 0.
     */
    private var translateX = 0f // in view coords
    private var translateY = 0f // in view coords
    private var currentScale = 0f
    /**
     * -1 means no pointer is being tracked.
     */
    private var activePointerId = -1
    private var lastTouchX = 0f // in view coords
    private var lastTouchY = 0f // in view coords
    /**
     * True while a pinch is in progress and while an animator runs; it blocks drag panning and
     * makes animateScale return early.
     */
    private var animating = false
    private var scaleEnabled = false
    /**
     * The point that stays fixed while zooming: the pinch focus or the double-tap point, or a
     * value derived so the zoom-out ends at zero translation.
     */
    private var translateFactorX = 0f // pivot x used for the scale translation
    private var translateFactorY = 0f // pivot y used for the scale translation
    /**
     * For example, a width of 1000 at scale 2 gives -1000, so the right edge of the content can't
     * be dragged inside the view.
     */
    private var minTranslateX = 0f // viewWidth - scaledWidth
    private var minTranslateY = 0f // viewHeight - scaledHeight
    private var maxScale = 0f

    constructor(context: Context) : super(context) {
        initAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(attrs)
    }

    /**
     * Creates both detectors and reads the scale bounds and duration; with null attrs the defaults
     * are used, and in both cases currentScale starts at the default scale.
     */
    private fun initAttributes(set: AttributeSet?) {
        scaleDetector = ScaleGestureDetector(context, ScaleGestureListener())
        gestureDetector = GestureDetectorCompat(context, GestureListener())
        set?.also {
            val array = context.obtainStyledAttributes(it, R.styleable.ZoomRecyclerView, 0, 0)
            minScale = array.getFloat(R.styleable.ZoomRecyclerView_min_scale, DEFAULT_MIN_SCALE)
            maxScale = array.getFloat(R.styleable.ZoomRecyclerView_max_scale, DEFAULT_MAX_SCALE)
            defaultScale = array.getFloat(R.styleable.ZoomRecyclerView_default_scale, DEFAULT_SCALE)
            currentScale = defaultScale
            zoomDuration = array.getInteger(R.styleable.ZoomRecyclerView_zoom_duration, DEFAULT_ZOOM_DURATION)
            array.recycle()
        } ?: run {
            maxScale = DEFAULT_MAX_SCALE
            minScale = DEFAULT_MIN_SCALE
            defaultScale = DEFAULT_SCALE
            currentScale = DEFAULT_SCALE
            zoomDuration = DEFAULT_ZOOM_DURATION
        }
    }

    /**
     * Takes the size from the measure specs; the pan bounds are computed from it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!scaleEnabled) {//pass the event to super and detect taps
            // Super runs first so RecyclerView scrolling works normally; its result is what gets
            // returned.
            val consumedDown = super.onTouchEvent(ev)
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_UP -> {
                    // A drift beyond the slop on either axis counts as a scroll, not a click; with
                    // a slop of 16, moving 20 px horizontally skips handleClick.
                    if (abs(ev.x - downX) > touchSlop || abs(ev.y - downY) > touchSlop) {
                        return consumedDown
                    }
                    handleClick(ev.x, ev.y)
                }
            }
            return consumedDown
        }


        // The scale detector gets its own statement so it sees every event even when the gesture
        // detector returns true, because || would otherwise skip it.
        val scaleConsumed = scaleDetector.onTouchEvent(ev)
        val consumed = gestureDetector.onTouchEvent(ev) || scaleConsumed
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val pointerIndex = ev.actionIndex
                val x: Float = ev.getX(pointerIndex)
                val y: Float = ev.getY(pointerIndex)

                // Remember where we started
                lastTouchX = x
                lastTouchY = y
                // The first finger down becomes the pointer that drives panning.
                activePointerId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                // If the active pointer can't be read from this event, the catch block repeats the
                // pan using the event's primary pointer coordinates.
                try {
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    val x = ev.getX(pointerIndex)
                    val y = ev.getY(pointerIndex)
                    if (!animating) {
                        // Panning only applies above scale 1; for example, last x 100 and now 130
                        // adds 30 to translateX, which is then clamped.
                        if (currentScale > DEFAULT_SCALE) {
                            val dx = x - lastTouchX
                            val dy = y - lastTouchY
                            setTranslation(translateX + dx, translateY + dy)
                            clampTranslation()
                        }
                    }
                    // The last position is updated even when not panning, so a drag that follows a
                    // pinch starts from the finger's current position instead of jumping.
                    invalidate()
                    lastTouchX = x
                    lastTouchY = y
                } catch (e: Exception) {
                    val x = ev.x
                    val y = ev.y
                    if (!animating) {
                        if (currentScale > DEFAULT_SCALE && lastTouchX != NO_TOUCH_COORDINATE) {
                            val dx = x - lastTouchX
                            val dy = y - lastTouchY
                            setTranslation(translateX + dx, translateY + dy)
                            clampTranslation()
                        }
                    }
                    invalidate()
                    lastTouchX = x
                    lastTouchY = y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                // Marks that no drag is in progress until the next ACTION_DOWN.
                lastTouchX = NO_TOUCH_COORDINATE
                lastTouchY = NO_TOUCH_COORDINATE
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = ev.actionIndex
                val pointerId = ev.getPointerId(pointerIndex)
                // Hands tracking to the other finger and resets the last position to that finger,
                // so the next move does not jump.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = ev.getX(newPointerIndex)
                    lastTouchY = ev.getY(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
        // RecyclerView still receives every event, so it keeps scrolling while zoomed.
        return super.onTouchEvent(ev) || consumed
    }

    /**
     * Splits the view into thirds on each axis; at a width of 900, x below 300 is left, above 600
     * is right, and anything else is middle. It is called from the unscaled path and from
     * onSingleTapConfirmed.
     */
    fun handleClick(x: Float, y: Float) {
        if (x < width / 3f) {
            leftClickListener?.invoke()
        } else if (x > width / 3f * 2) {
            rightClickListener?.invoke()
        } else {
            middleHorizontalClickListener?.invoke()
        }

        if (y < height / 3f) {
            topClickListener?.invoke()
        } else if (y > height / 3f * 2) {
            bottomClickListener?.invoke()
        } else {
            middleVerticalClickListener?.invoke()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Translate, then scale: a child point p is drawn at translate + scale * p. save/restore
        // stops the transform from affecting later drawing.
        canvas.save()
        canvas.translate(translateX, translateY)
        canvas.scale(currentScale, currentScale)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    private fun setTranslation(x: Float, y: Float) {
        translateX = x
        translateY = y
    }

    private fun clampTranslation() {
        val clampedPair = computeClampedTranslation(translateX, translateY)
        translateX = clampedPair[0]
        translateY = clampedPair[1]
    }

    private fun computeClampedTranslation(transX: Float, transY: Float): FloatArray {
        var translateX = transX
        var translateY = transY
        // At or below scale 1 the translation is returned unclamped, which leaves zoom-out
        // animations free to move it.
        if (currentScale <= DEFAULT_SCALE) {
            return floatArrayOf(translateX, translateY)
        }
        // Keeps translateX between minTranslateX and 0; a positive value would expose empty space
        // on the left.
        if (translateX > 0) {
            translateX = 0f
        } else if (translateX < minTranslateX) {
            translateX = minTranslateX
        }
        if (translateY > 0) {
            translateY = 0f
        } else if (translateY < minTranslateY) {
            translateY = minTranslateY
        }
        return floatArrayOf(translateX, translateY)
    }

    /**
     * Callers that hold the animating flag during a pinch clear it before calling, because this
     * returns early while it is set.
     */
    private fun animateScale(startScale: Float, endScale: Float, listenerId: Int) {
        if (animating) {
            return
        }
        val scaleAnimator = ValueAnimator()
        scaleAnimator.interpolator = DecelerateInterpolator()
        scaleAnimator.addUpdateListener { animation -> applyAnimatedValues(animation) }
        scaleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                animating = true
                // State 1000 means zooming in and 1001 means zooming out; the listener id is 1 for
                // a pinch, 2 for a double tap and 3 for a reset to the default scale.
                onScaleListener?.onScaleStateChanged(listenerId, if (endScale > startScale) {
                    1000
                } else {
                    1001
                })
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
                onScaleListener?.onScaleFinished(listenerId, currentScale)
            }

            // Cancel reports the same way as end, with whatever scale was reached.
            override fun onAnimationCancel(animation: Animator) {
                animating = false
                onScaleListener?.onScaleFinished(listenerId, currentScale)
            }
        })
        // The bounds are set for the end scale before the end translation is clamped, so the
        // target lies within the final bounds.
        minTranslateX = viewWidth - (viewWidth * endScale)
        minTranslateY = viewHeight - (viewHeight * endScale)
        val startTranslateX = translateX
        val startTranslateY = translateY
        val diffScale = endScale - startScale
        // Keeping the pivot fixed shifts the translation by -(scale change × pivot); with pivot x
        // 300, scale 1→2 and start 0, the end is -300, within the -1000 bound for a width of 1000.
        val tmpArray = computeClampedTranslation(startTranslateX - (diffScale * translateFactorX), startTranslateY - (diffScale * translateFactorY))
        val endTranslateX = tmpArray[0]
        val endTranslateY = tmpArray[1]
        val scaleHolder = PropertyValuesHolder.ofFloat(SCALE_PROPERTY, startScale, endScale)
        val translateXHolder = PropertyValuesHolder.ofFloat(TRANSLATE_X_PROPERTY, startTranslateX, endTranslateX)
        val translateYHolder = PropertyValuesHolder.ofFloat(TRANSLATE_Y_PROPERTY, startTranslateY, endTranslateY)
        // With equal scales only the translation holders are set, so applyAnimatedValues finds no
        // scale value and leaves currentScale alone.
        if (startScale == endScale) {
            //only translate, no scale
            scaleAnimator.setValues(translateXHolder, translateYHolder)
        } else {
            scaleAnimator.setValues(scaleHolder, translateXHolder, translateYHolder)
        }
        scaleAnimator.duration = zoomDuration.toLong()
        scaleAnimator.start()
    }

    private fun applyAnimatedValues(animation: ValueAnimator) {
        // A ValueAnimator returns null for a property name it doesn't animate, which is the
        // translate-only case.
        if (animation.getAnimatedValue(SCALE_PROPERTY) != null) {
            currentScale = animation.getAnimatedValue(SCALE_PROPERTY) as Float
        }
        val animatedX = animation.getAnimatedValue(TRANSLATE_X_PROPERTY) as Float
        val animatedY = animation.getAnimatedValue(TRANSLATE_Y_PROPERTY) as Float
        setTranslation(animatedX, animatedY)
        invalidate()
    }

    /**
     * Toggling in either direction animates back to scale 1 if the view is zoomed.
     */
    fun setEnableScale(enable: Boolean) {
        if (scaleEnabled == enable) {
            return
        }
        scaleEnabled = enable
        resetScaleIfNeeded()
    }

    fun resetScaleIfNeeded() {
        val scale = currentScale
        if (scale != DEFAULT_SCALE) {
            animateScale(scale, DEFAULT_SCALE, 3)
        }
    }

    fun isScaleEnabled() = scaleEnabled

    private inner class ScaleGestureListener : ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Makes the zoom direction get reported once per gesture, at the first scale factor that
         * isn't 1.
         */
        var isScalingStarted = true

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            isScalingStarted = true
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val previousScale = currentScale

            //Set the scale to the detector scale such that the new scale will never be less
            //than min scale or greater than max scale
            currentScale *= detector.scaleFactor
            // For example, 1.8 × 1.2 = 2.16 is clamped to 2.0 with the default maximum.
            currentScale = max(minScale, min(currentScale, maxScale))
            minTranslateX = viewWidth - (viewWidth * currentScale)
            minTranslateY = viewHeight - (viewHeight * currentScale)

            //Pivot at the focus point and translate the content
            translateFactorX = detector.focusX
            translateFactorY = detector.focusY
            // Shifts the translation so the focus stays put; a focus of 400 with a scale change
            // from 1 to 1.25 gives -100, and -100 + 400 × 1.25 = 400. The translation isn't
            // clamped here.
            val xDiff = translateFactorX * (previousScale - currentScale)
            val yDiff = translateFactorY * (previousScale - currentScale)
            setTranslation(translateX + xDiff, translateY + yDiff)
            // Set for the whole pinch so ACTION_MOVE doesn't also pan, and left set until
            // onScaleEnd.
            animating = true
            onScaleListener?.onScaleChanged(1, currentScale)
            if (isScalingStarted && detector.scaleFactor != 1f) {
                onScaleListener?.onScaleStateChanged(1, if (detector.scaleFactor > 1) {
                    1000
                } else {
                    1001
                })
                isScalingStarted = false
            }
            invalidate()
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Chooses the pivot so the animation back to scale 1 ends at zero translation; at
            // scale 0.8 with translation 40 the pivot is 200, and 40 - 0.2 × 200 = 0.
            if (currentScale <= defaultScale) {
                translateFactorX = -translateX / (currentScale - DEFAULT_SCALE)
                translateFactorY = -translateY / (currentScale - DEFAULT_SCALE)
                // At exactly scale 1 with zero translation the division is 0/0, so the pivot falls
                // back to 0.
                translateFactorX = if (translateFactorX.isNaN()) {
                    0f
                } else {
                    translateFactorX
                }
                translateFactorY = if (translateFactorY.isNaN()) {
                    0f
                } else {
                    translateFactorY
                }
                // Must be cleared first, or animateScale would return without animating.
                animating = false
                animateScale(currentScale, defaultScale, 3)
            } else {
                // Above the default scale the zoom is kept, and only completion is reported.
                animating = false
                onScaleListener?.onScaleFinished(1, currentScale)
            }
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {

            val startScale = currentScale
            // At the default scale, zooms to maxScale around the tap point; otherwise returns to
            // the default scale with a pivot derived as in onScaleEnd.
            val endScale = if (currentScale == defaultScale) {
                //Vector to animate translation
                translateFactorX = e.x
                translateFactorY = e.y

                //Scale must be animated from current value to the max
                //destination scale
                maxScale
            } else {
                //Animate translation back and scale to the default scale
                translateFactorX = if (currentScale == DEFAULT_SCALE) {
                    e.x
                } else {
                    -translateX / (currentScale - 1)
                }
                translateFactorY = if (currentScale == DEFAULT_SCALE) {
                    e.y
                } else {
                    -translateY / (currentScale - DEFAULT_SCALE)
                }
                defaultScale
            }
            animateScale(startScale, endScale, 2)
            // Returns the base listener's result.
            return super.onDoubleTap(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // This fires only after the double-tap timeout, so a double tap never triggers the
            // click listeners.
            handleClick(e.x, e.y)
            return true
        }
    }

}
