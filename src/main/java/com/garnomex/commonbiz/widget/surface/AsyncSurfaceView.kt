/*
 * Plays a frame-by-frame animation from a Renderer on a transparent SurfaceView, drawing on its
 * own high-priority HandlerThread. Setting a renderer stops any current run and posts its prepare
 * step to the UI thread. A successful prepare marks the view started, requests a new layout and,
 * once the surface also exists, starts RenderLoop. RenderLoop draws frames with elapsed
 * milliseconds until the renderer returns false or throws, then reports to the Listener on the UI
 * thread. The view and RenderLoop share started, startTime, scale and the view's monitor, so
 * stopping waits for any frame being drawn.
 */
package com.garnomex.commonbiz.widget.surface

import android.content.Context
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

class AsyncSurfaceView : SurfaceView, SurfaceHolder.Callback {

    interface Listener {
        fun onStart()
        fun onError(t: Throwable)
        fun onFinish()
    }

    interface Renderer {
        @Throws(Throwable::class)
        fun prepare()

        /**
         * time is milliseconds since startRendering; returning true asks for another frame, while
         * false ends the run and leads to onFinish.
         */
        @Throws(Throwable::class)
        fun drawFrame(canvas: Canvas, time: Int): Boolean
        fun getWidth(): Int
        fun getHeight(): Int
    }

    /**
     * Applied to the canvas before each frame; onMeasure overwrites it only when it fits the
     * renderer to an exact width or height.
     */
    var scale = 1f

    private val renderThread = HandlerThread(toString(), Process.THREAD_PRIORITY_URGENT_DISPLAY)
    private val renderHandler: Handler
    private var surfaceReady = false
    private var started = false
    private var startTime: Long = 0

    private val renderLoop = RenderLoop(this)

    /**
     * Posted with View.post, so prepare() runs on the UI thread, not on renderThread.
     */
    private val renderAction = Runnable {
        initRenderer(this)
    }

    var listener: Listener? = null

    var surfaceColor: Int = 0
        set(value) {
            field = value
            setBackgroundColor(value)
        }

    /**
     * Replacing the renderer drops pending prepare and frame work and clears started before the
     * new renderer is prepared.
     */
    var renderer: Renderer? = null
        set(value) {
            stopRendering()
            field = value
            post(renderAction)
        }

    constructor(context: Context) : super(context) {
        renderThread.start()
        renderHandler = Handler(renderThread.looper)
        setZOrderOnTop(true)
        holder.addCallback(this)
        holder.setFormat(PixelFormat.TRANSPARENT)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        renderThread.start()
        renderHandler = Handler(renderThread.looper)
        setZOrderOnTop(true)
        holder.addCallback(this)
        holder.setFormat(PixelFormat.TRANSPARENT)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        renderThread.start()
        renderHandler = Handler(renderThread.looper)
        setZOrderOnTop(true)
        holder.addCallback(this)
        holder.setFormat(PixelFormat.TRANSPARENT)
    }

    /**
     * startTime is taken here, so frame times count from this call rather than from prepare.
     */
    fun startRendering() {
        startTime = System.currentTimeMillis()
        renderHandler.post(renderLoop)
        post { notifyStart(this) }
    }

    fun cancelRender() {
        renderHandler.removeCallbacks(renderLoop)
    }

    fun release() {
        stopRendering()
        renderThread.quitSafely()
    }

    /**
     * Locks the same monitor as RenderLoop.run, so it cannot clear started in the middle of a
     * frame.
     */
    private fun stopRendering(): Unit = synchronized(this) {
        cancelRender()
        renderHandler.removeCallbacks(renderAction)
        removeCallbacks(renderAction)
        started = false
    }

    /**
     * Called both from surfaceCreated and after a successful prepare; whichever of the two happens
     * last starts the loop.
     */
    private fun startIfReady() {
        if (started && surfaceReady) {
            startRendering()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startIfReady()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before prepare succeeds the renderer may be null, so normal measuring is used.
        if (!started) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            var widthMode = MeasureSpec.getMode(widthMeasureSpec)
            var heightMode = MeasureSpec.getMode(heightMeasureSpec)

            var availableWidth = MeasureSpec.getSize(widthMeasureSpec)
            var availableHeight = MeasureSpec.getSize(heightMeasureSpec)

            val heightSpecified = heightMode == MeasureSpec.EXACTLY && availableHeight > 0
            val widthSpecified = widthMode == MeasureSpec.EXACTLY && availableWidth > 0

            val intrinsicHeight = renderer!!.getHeight()
            val intrinsicWidth = renderer!!.getWidth()

            var width: Int
            var height: Int

            // Fit the renderer's intrinsic size to the exact dimension, keeping its aspect ratio
            if (heightSpecified && !widthSpecified) {
                // Example: intrinsic 200x100 with an exact height of 300 gives scale 1.5 and width
                // 300.
                scale = availableHeight.toFloat() / intrinsicHeight
                width = (intrinsicWidth * scale).toInt()
                height = availableHeight
            } else if (widthSpecified) {
                // Example: intrinsic 200x100 with an exact width of 400 gives scale 2 and height
                // 200.
                scale = availableWidth.toFloat() / intrinsicWidth
                width = availableWidth
                height = (intrinsicHeight * scale).toInt()
            } else {
                width = intrinsicWidth
                height = intrinsicHeight
            }

            // Shifting a mode right by 30 logs UNSPECIFIED, EXACTLY and AT_MOST as 0, 1 and 2.
            Log.i("AsyncSurfaceView", "onMeasure [${widthMode ushr 30} $width ${heightMode ushr 30} $height] ($intrinsicWidth, $intrinsicHeight, $scale)")
            setMeasuredDimension(width, height)
        }
    }

    // Draws one frame on the render thread and reschedules itself while the renderer has more frames
    private class RenderLoop(private val view: AsyncSurfaceView) : Runnable {
        override fun run(): Unit = synchronized(view) {

            // lockCanvas returns null when the surface is unavailable; nothing is drawn and the
            // run ends as finished.
            val canvas = view.holder.lockCanvas()

            var running = false
            var throwable: Throwable? = null

            if (canvas != null) {
                canvas.save()
                canvas.scale(view.scale, view.scale)
                // CLEAR mode wipes the surface to transparent whatever surfaceColor holds, so old
                // frames do not show through.
                canvas.drawColor(view.surfaceColor, PorterDuff.Mode.CLEAR)

                // startTime is still zero if startRendering was never called, in which case only
                // the clear is posted.
                if (view.started && view.startTime > 0) {
                    try {
                        running = view.renderer!!.drawFrame(canvas, (System.currentTimeMillis() - view.startTime).toInt())
                    } catch (t: Throwable) {
                        throwable = t
                    }
                }
                canvas.restore()
                view.holder.unlockCanvasAndPost(canvas)
            }

            if (running) {
                // Rescheduling at the back of the render queue lets cancelRender remove the next
                // frame between draws.
                view.renderHandler.post(this)
            } else if (throwable != null) {
                view.post { notifyThrowable(view, throwable) }
            } else {
                view.post { notifyDone(view) }
            }
        }

        companion object {
            private fun notifyThrowable(view: AsyncSurfaceView, throwable: Throwable?) {
                view.listener?.onError(throwable!!)
            }

            private fun notifyDone(view: AsyncSurfaceView) {
                view.listener?.onFinish()
            }
        }
    }

    companion object {

        /**
         * started is set only after prepare succeeds, so a failing renderer never starts the loop
         * or changes measuring.
         */
        private fun initRenderer(view: AsyncSurfaceView) {
            try {
                view.renderer!!.prepare()
            } catch (t: Throwable) {
                view.post { notifyError(view, t) }
                return
            }
            view.started = true
            view.post { onRendererReady(view) }
        }

        private fun notifyError(view: AsyncSurfaceView, t: Throwable) {
            view.listener?.onError(t)
        }

        private fun onRendererReady(view: AsyncSurfaceView) {
            view.requestLayout()
            view.startIfReady()
        }

        private fun notifyStart(view: AsyncSurfaceView) {
            view.listener?.onStart()
        }
    }
}
