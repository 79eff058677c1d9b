/*
 * Turns playback segments into video_over analytics events and adds player state to track events.
 * Resume and pause events start and stop a StayTimeReporter that is created on first use, and its
 * callback logs video_over with the elapsed time. Timer-driven reports are tagged auto_report, and
 * the others carry the current over type. The over type is set by completion, by video_over_type
 * events and by host pause or back handling, and it goes back to other after each log.
 */
package com.garnomex.commonbiz.video.components.report

import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.duration
import com.garnomex.lib.videocore.ext.getPosition
import com.garnomex.lib.videocore.ext.postDelayed
import com.garnomex.lib.videocore.ext.screenMode
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Component responsible for tracking video playback events.
 *
 * Reports playback time as video_over events and adds video
 * parameters to the events it handles.
 */
class VideoOverTracker : Component(), ITrackHandler {

    private var stayTimeReporter: StayTimeReporter? = null
    /**
     * Reason a segment ended, such as finished, background, back or wifi_off; other means it is
     * not yet classified.
     */
    private var overType = "other"
    /**
     * True for 800 ms after a back press outside full screen, so onPause can tell back from
     * background.
     */
    private var backPressed = false
    /**
     * Guards the timer so repeated resume or pause events neither restart a segment nor report it
     * twice.
     */
    private var playing = false
    private var isVerticalVideo = false
    private var nextHandler: ITrackHandler? = null

    // Falls back to the activity when no next handler is set
    private fun findHostHandler(): ITrackHandler? {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21379)
        if (patchRes.isSupported) return patchRes.result as ITrackHandler?

        var h = nextHandler
        if (h == null) {
            val activity = activity
            h = activity as? ITrackHandler
        }
        return h
    }

    override fun attachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf(host), this, quickRedirect, false, 21382).isSupported) return
        super.attachHost(host)
        // Computed once on attach; later changes to mode or flags do not reach is_vertical.
        isVerticalVideo = PlaybackSettings.isCompactAspect(stateHolder.mode, stateHolder.flags)
    }

    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "video_pause",
            "video_resume",
            "video_complete",
            "video_over_type",
            "report_event"
        )
    }

    override fun getObservedEvents(): Array<String> {
        return arrayOf(
            "onPause",
            "onBack"
        )
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf(event), this, quickRedirect, false, 21387).isSupported) return
        super.onEvent(event)

        when (event.name) {
            "video_resume" -> startPlaybackTimer()
            "video_pause" -> stopPlaybackTimer()
            "video_complete" -> {
                setOverType("finished")
                // A completion before any resume logs nothing, since no reporter exists yet;
                // otherwise the segment is logged with over_type finished.
                stayTimeReporter?.onPause()
                playing = false
            }
            "report_event" -> {
                // The event is dropped when there is neither a next handler nor an activity that
                // is an ITrackHandler, or when the first argument is not an Event.
                findHostHandler() ?: return
                val args = event.args
                val trackEvent = (if (args.isNotEmpty()) args[0] as? Event else null) ?: return
                EventLogger.log(this, trackEvent)
            }
            "video_over_type" -> {
                val args = event.args
                // Example: args (wifi_off) set the type and keep the timer running, while args
                // (wifi_off, true) also end the segment at once and log it as wifi_off.
                val type = if (args.size > 0) args[0] as? String ?: "other" else "other"
                val stopTimer = if (args.size > 1) args[1] as? Boolean ?: false else false
                setOverType(type)
                if (stopTimer) stopPlaybackTimer()
            }
        }
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21385).isSupported) return
        super.onPause()

        // Only labels the segment and keeps an earlier specific type such as wifi_off; the label
        // is used by the next report that is not automatic.
        if (overType == "other" && playing) {
            if (!backPressed) {
                setOverType("background")
            } else {
                setOverType("back")
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21381)
        if (patchRes.isSupported) return patchRes.result as Boolean

        // Remember a back press outside full screen for a short while
        if (screenMode == 0) {
            backPressed = true
            // Clears the flag after 800 ms so that a later, unrelated pause is classified as
            // background.
            postDelayed({ backPressed = false }, 800)
        }
        return super.onBackPressed()
    }

    override fun detachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf(host), this, quickRedirect, false, 21377).isSupported) return
        super.detachHost(host)
        nextHandler = null
        // Cancels any pending automatic report; the field is then cleared so that later use builds
        // a fresh reporter.
        getStayTimeReporter().onDestroy()
        stayTimeReporter = null
    }

    override fun handleTrackEvent(event: Event) {
        if (PatchProxy.proxy(arrayOf(event), this, quickRedirect, false, 21384).isSupported) return

        val duration = this.duration
        val fullScreen = this.screenMode == 1
        val position = getPosition()

        // Integer division: a duration of 125400 gives 125. Percent is position over duration, for
        // example 62700 / 125400 = 0.5, and is 0 when the duration is zero so that nothing is
        // divided by it.
        event.addParams("total_video_duration", duration / 1000)
            .addParams("is_fullscreen", if (fullScreen) 1 else 0)
            .addParams("is_fullscreen", if (fullScreen) 1 else 0)
            .addParams("is_vertical", if (isVerticalVideo) 1 else 0)
            .addParams(
                "percent", if (duration == 0) 0.0 else position.toDouble() / duration
            )
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    override fun getNextHandler(): ITrackHandler? {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21380)
        if (patchRes.isSupported) return patchRes.result as ITrackHandler?
        return findHostHandler()
    }

    private fun startPlaybackTimer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21374).isSupported) return
        if (playing) return
        playing = true
        getStayTimeReporter().onResume()
    }

    private fun stopPlaybackTimer() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21383).isSupported) return
        if (!playing) return
        getStayTimeReporter().onPause()
        playing = false
    }

    private fun sendVideoOverEvent(autoReportType: String? = null, durationMs: Long) {
        if (PatchProxy.proxy(
                arrayOf(autoReportType, durationMs), this, quickRedirect, false, 21386
            ).isSupported
        ) return

        val actionSource = stateHolder.getParamOrDefault("action_source", "other")

        val event = Event.create("video_over")
            .addParams("action_source", actionSource)
            .addParams(
                "over_type", autoReportType ?: overType
            )
            .addParams("duration", durationMs)

        EventLogger.log(this, event)
        // The reset also follows automatic reports, so a type set earlier must be set again to
        // label a later segment.
        overType = "other"
    }

    private fun setOverType(overType: String) {
        this.overType = overType
    }

    private fun getStayTimeReporter(): StayTimeReporter {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21376)
        if (patchRes.isSupported) return patchRes.result as StayTimeReporter

        var reporter = stayTimeReporter
        if (reporter == null) {
            // The reporter gets no lifecycle owner, so only this component drives it; creating it
            // already starts the countdown to the first automatic report.
            reporter = StayTimeReporter(null, { autoReport, durationMs ->
                if (PatchProxy.proxy(
                        arrayOf(autoReport, durationMs), this, quickRedirect, false, 21373
                    ).isSupported
                ) return@StayTimeReporter
                // Timer-driven calls arrive with autoReport true and are tagged AUTO_REPORT;
                // pauses pass null, so the current over type is used.
                sendVideoOverEvent(if (autoReport) AUTO_REPORT else null, durationMs)
            })
            stayTimeReporter = reporter
        }
        return reporter
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
