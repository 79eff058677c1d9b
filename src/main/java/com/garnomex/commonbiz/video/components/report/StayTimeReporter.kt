package com.garnomex.commonbiz.video.components.report

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.garnomex.lib.base.handler.BcyHandlers
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Utility for tracking and reporting video stay time.
 *
 * Automatically reports stay time at regular intervals and handles
 * lifecycle events (resume, pause, destroy).
 *
 * @param owner The lifecycle owner to observe for lifecycle events
 * @param report Callback to report stay time: (isAutoReport, durationMs)
 * @param intervalMillis Interval between automatic reports (default: 1 minute)
 */
class StayTimeReporter @JvmOverloads constructor(
    private val owner: LifecycleOwner?,
    private val report: (Boolean, Long) -> Unit,
    private val intervalMillis: Long = 60 * 1000L
) : LifecycleObserver {

    /**
     * Start of the current measuring span. It is reset on each resume and after each automatic
     * report.
     */
    private var lastResumeTime = System.currentTimeMillis()

    /**
     * Reports the elapsed span as automatic, then onResume reschedules and restarts the span.
     * Example: 150 s of play with a 60 s interval gives auto reports of about 60 s and 60 s, then
     * 30 s on pause.
     */
    private val reportRunnable = Runnable {
        if (PatchProxy.proxy(
                arrayOf<Any>(this), null, quickRedirect, true, 21390
            ).isSupported
        ) return@Runnable
        report(true, System.currentTimeMillis() - lastResumeTime)
        onResume()
    }

    /**
     * Timing starts at construction, even when owner is null.
     */
    init {
        owner?.lifecycle?.addObserver(this)
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21389
            ).isSupported
        ) return
        // Removing before posting keeps at most one pending report.
        BcyHandlers.main().removeCallbacks(reportRunnable)
        BcyHandlers.main().postDelayed(reportRunnable, intervalMillis)
        lastResumeTime = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21392
            ).isSupported
        ) return
        BcyHandlers.main().removeCallbacks(reportRunnable)
        // Reports with isAutoReport false. lastResumeTime is not reset, so the span restarts only
        // on the next resume.
        report(false, System.currentTimeMillis() - lastResumeTime)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, quickRedirect, false, 21391
            ).isSupported
        ) return
        // Cancels the pending report without reporting the partial span.
        BcyHandlers.main().removeCallbacks(reportRunnable)
        owner?.lifecycle?.removeObserver(this)
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
