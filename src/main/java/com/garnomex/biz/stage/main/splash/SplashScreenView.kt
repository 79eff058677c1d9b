/*
 * Shows a splash cover as a single-shot RxJava source of one Boolean: true when the user taps the
 * ad label, false on timeout, skip or when no cover can be shown. createView returns the inflated
 * layout, and its first attach to a window posts showSplash. showSplash reads a cached cover file
 * path and a JSON config, decodes the image on the io scheduler and parses the config on the
 * computation scheduler, then zips both on the main thread into showCover and scheduleTimers.
 * Every result goes through notifyResult, which guards against a second emission via resultSent.
 * setDuration2 later fades the layout out and detaches it, independently of the emitted result.
 */
package com.garnomex.biz.stage.main.splash

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Looper
import android.text.TextUtils
import android.transition.Fade
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.garnomex.biz.stage.R
import com.garnomex.commonbiz.model.StartUpInfo
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.commonbiz.service.stage.service.SplashScreen
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.base.monitor.FirstFeedMonitor
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.bytedance.android.standard.tools.logger.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Doubles as its own Disposable and as a track handler, so events logged through it get splash
 * scene params before being passed on to the activity.
 */
class SplashScreenView : SplashScreen, ITrackHandler {

    private val activity: Activity
    private val skipAd: Boolean
    private val screenWidth: Int
    private val screenHeight: Int
    private val screenRatio: Float
    private val rootLayout: ConstraintLayout
    private val coverView: ImageView
    private val bottomLogosView: ImageView
    private val skipView: TextView
    private val adView: TextView
    private val constraintSet: ConstraintSet

    /**
     * Set in subscribeActual and cleared in dispose; notifyResult is the only place that emits
     * through it.
     */
    private var observer: Observer<in Boolean>? = null
    private var loadDisposable: Disposable? = null
    private var dismissDisposable: Disposable? = null
    private var idleDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null
    /**
     * Makes showSplash run at most once even if the layout is detached and attached again.
     */
    private var attached = false
    private var disposed = false
    /**
     * idleReached records that the idle listener has already fired, either from the 400 ms timer
     * or from notifyResult; resultSent keeps the Boolean from being emitted twice.
     */
    private var idleReached = false
    private var resultSent = false

    constructor(activity: Activity, parent: ViewGroup, skipAd: Boolean = false) : super() {
        this.activity = activity
        this.skipAd = skipAd
        this.screenWidth = UIUtils.getRealScreenWidth(activity)
        this.screenHeight = UIUtils.getRealScreenHeight(activity)
        // Width over height, so portrait screens give values below 1; for example, 1080x2340 gives
        // about 0.46, which is below RATIO_9_14 and selects the crop layout in showCover.
        this.screenRatio = screenWidth.toFloat() / screenHeight.toFloat()
        // Inflated without attaching, so the caller of createView must add the returned view to
        // the parent itself.
        this.rootLayout = activity.layoutInflater.inflate(R.layout.splash_screen_layout, parent, false) as ConstraintLayout
        this.coverView = rootLayout.findViewById<ImageView>(R.id.splash_cover)
        this.bottomLogosView = rootLayout.findViewById<ImageView>(R.id.bottom_logos_view)
        this.skipView = rootLayout.findViewById<TextView>(R.id.tv_skip)
        this.adView = rootLayout.findViewById<TextView>(R.id.tv_goto_advertisement)
        this.constraintSet = ConstraintSet()
    }

    override fun subscribeActual(observer: Observer<in Boolean>) {
        // onSubscribe is called before the observer is stored, with this object acting as the
        // Disposable the subscriber can cancel.
        observer.onSubscribe(this)
        this.observer = observer
    }

    override fun isDisposed(): Boolean = disposed

    /**
     * Cancels the load and all three timers; an idle handler that is already queued still runs,
     * but notifyResult then skips onNext and onComplete because disposed is set.
     */
    override fun dispose() {
        disposed = true
        observer = null
        clearAll()
    }

    override fun createView(): View {
        rootLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {

            }

            override fun onViewAttachedToWindow(v: View?) {
                if (!attached) {
                    attached = true
                    // Posting defers showSplash until after the current frame, so the view is laid
                    // out before the cover is configured.
                    rootLayout.post {
                        showSplash()
                    }
                }
            }
        })
        return rootLayout
    }

    override fun setDuration2(duration: Long) {
        // Adds 200 ms to the requested delay and treats a non-positive duration as 0; for example,
        // 0 gives a 200 ms delay and 1000 gives 1200 ms, each followed by a 200 ms fade.
        val delayDismissByHide = (if (duration <= 0) 0L else duration) + 200
        if (Logger.isEnabled()) {
            Logger.info(TAG, "dismiss " + delayDismissByHide)
        }
        //先延时 然后隐藏引导页
        rootLayout.animate().alpha(0.0f).setStartDelay(delayDismissByHide).setDuration(200).withEndAction {
            finishDismiss()
        }.start()
    }

    /**
     * Runs at the end of the fade: it hides the layout, removes it from its parent, then notifies
     * disappearListener.
     */
    private fun finishDismiss() {
        if (Logger.isEnabled()) {
            Logger.info(TAG, "onDisappear")
        }
        rootLayout.visibility = View.GONE
        //从父布局中移除引导启动页
        UIUtils.detachFromParent(rootLayout)
        disappearListener?.onDisappear()
    }

    /**
     * One-shot result delivery. If the 400 ms idle timer has not fired yet, it cancels that timer
     * and fires the idle listener itself, so onIdle precedes the result.
     */
    private fun notifyResult(clickCover: Boolean) {
        if (resultSent) return
        resultSent = true
        if (!idleReached) {
            idleReached = true
            disposeIdle()
            idleListener?.onIdle()
        }
        if (!disposed) {
            observer?.onNext(clickCover)
        }
        if (!disposed) {
            observer?.onComplete()
        }
    }

    private fun clearAll() {
        disposeLoad()
        disposeDismiss()
        disposeCountdown()
        disposeIdle()
    }

    private fun showSplash() {
        appearListener?.onAppear()
        // Both values come from the same "initbackurl" preference file; an empty path, an empty
        // config or skipAd leads to the no-cover path.
        val coverPath = SPHelper.getString(App.context(), "initbackurl", "url", "")
        val splashConfig = SPHelper.getString(App.context(), "initbackurl", "startup_page_infor", "")
        if (TextUtils.isEmpty(coverPath) || TextUtils.isEmpty(splashConfig) || skipAd) {
            // The false result is delivered from a main-queue idle handler rather than
            // immediately.
            scheduleIdle()
            SplashStatusMonitor.reportStatus(
                "type_no_file_path_or_config",
                10000,
                "10000_file_path:" + coverPath + ", splash_config:" + splashConfig
            )
            return
        }
        // Set only when a cover will actually be attempted.
        FirstFeedMonitor.showSplashView = true
        // zip waits for both the decoded bitmap and the parsed config. If decodeCover or
        // parseStartUpInfo returns null, RxJava 2's fromCallable signals a NullPointerException,
        // which ends in onError and the no-cover fallback.
        Observable.zip(
                //处理图片decode
                Observable.fromCallable(Callable<Bitmap> {
                    decodeCover(coverPath)
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                //处理解析广告配置
                Observable.fromCallable(Callable {
                    parseStartUpInfo(splashConfig)
                }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                BiFunction<Bitmap, StartUpInfo, StartUpInfo> { t1: Bitmap, t2: StartUpInfo ->
                    showCover(t1, t2)
                    return@BiFunction t2
                }
        ).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
                loadDisposable = d
            }

            override fun onNext(t: Any) {
                this.handleStartUpInfo(t as StartUpInfo)
            }

            // Also receives exceptions thrown by showCover inside the combiner, and falls back to
            // emitting false once the queue is idle.
            override fun onError(e: Throwable) {
                BcyExceptionMonitor.ensureNotReachHere(e, "showSplashCoverError")
                scheduleIdle()
            }

            override fun onComplete() {
                disposeLoad()
            }

            // The timers start only after the cover has been shown, so the countdown matches what
            // the user sees.
            fun handleStartUpInfo(info: StartUpInfo) {
                scheduleTimers(info)
                EventLogger.log(
                    Event.create("imc_or_show")
                        .addLogObj(LogPb.create(info.log_param))
                )
                SplashStatusMonitor.reportStatus(
                    "type_show_splash_screen_success",
                    0,
                    "0_file_path:" + coverPath
                            + ", splash_config:" + splashConfig
                )
            }
        })
    }

    private fun scheduleTimers(info: StartUpInfo) {
        // Skippable ads wait wait_sec capped at 9 seconds, while others always wait 3 seconds. For
        // example, can_skip with wait_sec 12 gives 9, can_skip with 5 gives 5, and not skippable
        // gives 3.
        val waitTimeout = if (info.isCan_skip) if (info.wait_sec > 9) 9 else info.wait_sec else 3
        val version = info.version
        // On timeout, the countdown is stopped, false is emitted, and the event is logged with
        // is_click 0 and is_skip 0.
        dismissDisposable = Observable.timer(waitTimeout.toLong(), TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
            disposeCountdown()
            disposeDismiss()
            notifyResult(false)
            logSplashEvent(version, 0, 0)
        })
        // Reports idle 400 ms after the cover appears even though the result is still pending;
        // notifyResult cancels this timer if a result comes first.
        idleDisposable = Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
            idleReached = true
            idleListener?.onIdle()
        })
        // intervalRange emits 0 to n-1, with the first value immediate and the rest one second
        // apart; subtracting from waitTimeout turns this into a countdown. For example, n = 3
        // shows 3, 2, 1.
        countdownDisposable = Observable.intervalRange(0, waitTimeout.toLong(), 0, 1L, TimeUnit.SECONDS).map<Long> {(waitTimeout - it)
        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
            skipView.text = String.format(activity.getString(R.string.stage_skip_with_countdown), it)
        })
    }

    private fun scheduleIdle() {
        // Returning false removes the handler after one run. It is registered on the calling
        // thread's queue, which is the main thread in both call sites.
        Looper.myQueue().addIdleHandler {
            notifyResult(false)
            false
        }
    }

    /**
     * The field is nulled only when a live disposable is disposed here, so an already-finished one
     * stays referenced; the three helpers below follow the same pattern.
     */
    private fun disposeIdle() {
        val disposable = this.idleDisposable ?: return
        if (!disposable.isDisposed) {
            disposable.dispose()
            idleDisposable = null
        }
    }

    private fun disposeCountdown() {
        val disposable = this.countdownDisposable ?: return
        if (!disposable.isDisposed) {
            disposable.dispose()
            countdownDisposable = null
        }
    }

    private fun disposeLoad() {
        val disposable = this.loadDisposable ?: return
        if (!disposable.isDisposed) {
            disposable.dispose()
            loadDisposable = null
        }
    }

    private fun disposeDismiss() {
        val disposable = this.dismissDisposable ?: return
        if (!disposable.isDisposed) {
            disposable.dispose()
            dismissDisposable = null
        }
    }

    /**
     * Two-pass decode: the first pass reads only the bounds to pick a sample size, and the second
     * decodes in RGB_565 at 2 bytes per pixel.
     */
    private fun decodeCover(basePath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        val file = File(basePath)
        if (file.exists()) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            options.inSampleSize = calculateSampleSize(options, screenWidth, screenHeight)
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "cover_bitmap " + options.outWidth + " " + options.outHeight + " " + options.inSampleSize)
            }
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            // A null bitmap here, like a missing file, makes the zip fail and leads to the
            // no-cover path.
            if (bitmap == null) {
                SplashStatusMonitor.reportStatus(
                    "type_cover_decode_null",
                    10002,
                    "10002_file_path:" + basePath
                )
            }

        } else {
            SplashStatusMonitor.reportStatus(
                "type_cover_path_no_exists",
                10001,
                "10001_file_path:" + basePath
            )
        }
        return bitmap
    }

    /**
     * Uses the smaller of the two ratios, truncated to an integer. For example, 2160x4680 on a
     * 1080x2340 screen gives min(2.0, 2.0) = 2, while 1500x2000 gives min(1.39, 0.85) = 0, which
     * BitmapFactory treats as 1.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, widthPixels: Int, heightPixels: Int): Int {
        var sampleSize = 1
        val width = options.outWidth
        val height = options.outHeight

        // Downsample by the smaller of the width and height ratios to the screen size.
        if (width > widthPixels || height > heightPixels) {
            sampleSize = Math.min(width / widthPixels.toFloat(), height / heightPixels.toFloat()).toInt()
        }
        return sampleSize
    }

    private fun parseStartUpInfo(basePath: String?): StartUpInfo? {
        val info = BCYGson.get().fromJson<StartUpInfo>(basePath, StartUpInfo::class.java)
        if (info == null) {
            SplashStatusMonitor.reportStatus(
                "type_startup_info_null",
                10003
            )
        }
        return info
    }

    /**
     * Styles the ad label, lays out the cover for the screen's aspect ratio, and wires the click
     * handlers. All constraint changes are collected in constraintSet and applied together under
     * one fade.
     */
    private fun showCover(bitmap: Bitmap, startUpInfo: StartUpInfo) {
        val arrow = WidgetUtil.getDrawable(R.drawable.d_ic_sys_arrow_white, R.color.white)
        if (arrow != null) {
            // Dimensions are converted from dp to px by multiplying by density and adding 0.5
            // before truncating, which rounds to the nearest pixel.
            val startPadding = (1 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            val arrowWH = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                18f,
                App.context().resources.displayMetrics
            ).toInt()
            // The arrow is trimmed from an 18 sp square; for example, at density 3 and font scale
            // 1 it is 54 px, giving bounds (0, 3, 36, 39).
            arrow.setBounds(0, startPadding, arrowWH - (6 * App.context().resources.displayMetrics.density + 0.5f).toInt(),
                    arrowWH - (5 * App.context().resources.displayMetrics.density + 0.5f).toInt())
        }
        adView.setCompoundDrawables(null, null, arrow, null)
        adView.compoundDrawablePadding = (6 * App.context().resources.displayMetrics.density + 0.5f).toInt()
        // Captures the current constraints so that only the changes below differ when applyTo
        // runs.
        constraintSet.clone(rootLayout)
        coverView.setImageBitmap(bitmap)
        constraintSet.setVisibility(coverView.id, View.VISIBLE)
        constraintSet.setVisibility(adView.id, View.VISIBLE)
        // Screens narrower than 9:14 center-crop the cover and show the bottom logos, with the ad
        // label placed 20 dp above them instead of at its original bottom anchor.
        if (screenRatio < RATIO_9_14) {
            coverView.scaleType = ImageView.ScaleType.CENTER_CROP
            constraintSet.setVisibility(bottomLogosView.id, View.VISIBLE)
            constraintSet.clear(adView.id, ConstraintSet.BOTTOM)
            constraintSet.connect(adView.id, ConstraintSet.BOTTOM, bottomLogosView.id, ConstraintSet.TOP,
                    (20 * App.context().resources.displayMetrics.density + 0.5f).toInt())
        } else {
            // Fit the cover to the screen width and shift it up by a sixth of the height overflow
            val matrix = Matrix()
            // Scales the cover to the screen width and moves it up by a sixth of the height
            // overflow. For example, a 1080x2340 bitmap on a 1200x1600 screen scales by about 1.11
            // to 2600 px high, so it is shifted up by (2600 - 1600) / 6 ≈ 167 px; a bitmap shorter
            // than the screen is shifted down instead.
            val scale = screenWidth.toFloat() / bitmap.width.toFloat()
            val translate = (bitmap.height * scale - screenHeight) / 6
            matrix.postScale(scale, scale)
            matrix.postTranslate(0f, -translate)
            coverView.scaleType = ImageView.ScaleType.MATRIX
            coverView.imageMatrix = matrix
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "showCover $screenRatio $matrix")
            }
            constraintSet.setVisibility(bottomLogosView.id, View.GONE)
        }
        // The skip button is made visible only for skippable configs; once a result has been sent,
        // its clicks are ignored.
        if (startUpInfo.isCan_skip) {
            constraintSet.setVisibility(skipView.id, View.VISIBLE)
            skipView.setOnClickListener {
                if (resultSent) return@setOnClickListener
                disposeCountdown()
                disposeDismiss()
                notifyResult(false)
                logSplashEvent(startUpInfo.version, 0, 1)
            }
        }
        adView.setOnClickListener {
            // Acts only when the config has a non-empty code. It emits true, registers this view
            // as the tracking entrance, and passes the code to the push service with the
            // "splash_screen" source.
            if (!TextUtils.isEmpty(startUpInfo.code) && !resultSent) {
                disposeCountdown()
                disposeDismiss()
                notifyResult(true)
                EntranceManager.getInstance().setEntrance(this)
                CMC.getService(IPushService::class.java!!).handlePush(activity, startUpInfo.code, "splash_screen")
                logSplashEvent(startUpInfo.version, 1, 0)
                imcClick(startUpInfo.log_param)
            }
        }
        // The 400 ms fade animates the visibility and constraint changes made by applyTo on the
        // next line.
        val transitionSet = Fade()
        transitionSet.duration = 400
        TransitionManager.beginDelayedTransition(rootLayout, transitionSet)
        constraintSet.applyTo(rootLayout)
    }

    /**
     * 埋点相关方法
     */

    private fun logSplashEvent(version: Int, isClick: Int, isSkip: Int) {
        // Passing this as the handler makes handleTrackEvent add the splash scene params before
        // the event reaches the activity.
        EventLogger.log(
            this, Event.create("splash_screen")
                .addParams("version", version)
                .addParams("is_click", isClick.toString())
                .addParams("is_skip", isSkip.toString())
        )
    }

    private fun imcClick(logPbData: String?) {
        val event = Event.create("imc_or_click")
        // log_pb is attached only when present, unlike the show event, which always wraps
        // info.log_param.
        if (!TextUtils.isEmpty(logPbData)) {
            event.addLogObj(LogPb.create(logPbData))
        }
        EventLogger.log(event)
    }

    override fun getNextHandler(): ITrackHandler? {
        // Tracking events are forwarded to the activity only if it implements ITrackHandler;
        // otherwise the chain ends here.
        return if (activity is ITrackHandler) activity else null
    }

    /**
     * The given handler is ignored, because the next handler is always taken from the activity.
     */
    override fun setNextHandler(nextTrackHandler: ITrackHandler) {

    }

    override fun handleTrackEvent(event: Event) {
        // sub_scene_name is set explicitly to null rather than left out.
        event.params.put("scene_name", "splash_screen")
        event.params.put("sub_scene_name", null as String?)
    }

    companion object {
        const val TAG = "SplashScreen"
        const val RATIO_9_16 = 0.5625f
        /**
         * 9/14 ≈ 0.6428 is the aspect-ratio threshold in showCover that separates the
         * crop-with-logos layout from the width-fitted matrix layout.
         */
        const val RATIO_9_14 = 0.6428f
    }
}
