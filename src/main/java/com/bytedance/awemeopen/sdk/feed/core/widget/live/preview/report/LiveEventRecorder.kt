/*
 * Measures how long a live preview cell stays shown and reports live-cell events. startTiming sets
 * a mark on the elapsedRealtime clock. A click folds the time since that mark into a running
 * total, reports an enter-room event that carries the total, and then clears it. An exposure
 * reports a room-leave event and leaves both timers alone.
 */
package com.bytedance.awemeopen.sdk.feed.core.widget.live.preview.report

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.servicesapi.livepreview.PreviewConfig

class LiveEventRecorder {

    private val tag = LiveEventRecorder::class.java.simpleName

    private var startTime = 0L

    private var totalDuration = 0L

    fun startTiming() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun resetDuration() {
        totalDuration = 0
    }

    // Adds the time since the last mark to the total and restarts the mark.
    private fun accumulateDuration() {
        // Example: with the mark at 10,000 ms and the clock at 12,500 ms, 2,500 is added. A span
        // that is not positive adds nothing.
        val duration = SystemClock.elapsedRealtime() - startTime
        if (duration > 0) {
            totalDuration += duration
        }
        // Moving the mark forward keeps a later call from counting the same span twice.
        startTime = SystemClock.elapsedRealtime()
    }

    fun reportLiveCellClick(previewConfig: PreviewConfig?, recordId: String?) {
        accumulateDuration()
        // No event is sent while no time has built up.
        if (totalDuration <= 0) {
            return
        }
        AosEventReporter.instance.reportEnterRoom(
            "draw_video_WITHIN_tt_video_immerse",
            "live_cell",
            "click",
            previewConfig?.id ?: "",
            previewConfig?.roomId.toString(),
            recordId ?: "",
            previewConfig?.ownerId.toString(),
            previewConfig?.anchorId.toString(),
            videoSource = "sdk_video",
            switchSlide = totalDuration
        )
        // Clearing the total after a report means the next click reports only the time since this
        // report.
        resetDuration()
    }

    fun reportLiveCellExpose(previewConfig: PreviewConfig?, recordId: String?) {
        AosEventReporter.instance.reportRoomLeave(
            "draw_video_WITHIN_tt_video_immerse",
            "live_cell",
            "click",
            previewConfig?.id ?: "",
            previewConfig?.roomId.toString(),
            "",
            recordId ?: "",
            previewConfig?.ownerId.toString(),
            previewConfig?.anchorId.toString(),
            videoSource = "sdk_video"
        )
    }
}
