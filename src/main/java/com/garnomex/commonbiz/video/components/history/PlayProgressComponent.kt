/*
 * Saves the play position to local history on pause and resets it to zero when the video
 * completes. It restores the position once, on the first render start. An explicit HistoryParams
 * start time is used first. Otherwise the stored progress is read, and playback seeks there only
 * if it is away from both ends. When nothing is restored from history, a video_play event is
 * reported instead.
 */
package com.garnomex.commonbiz.video.components.history

import com.garnomex.commonbiz.history.EmptyHistoryCallback
import com.garnomex.commonbiz.history.HistoryRecorders
import com.garnomex.commonbiz.history.base.HistoryRecordError
import com.garnomex.commonbiz.history.video.VideoHistoryItem
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.util.reportEvent
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.formatter.TimeFormatter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.getCurrentPosition
import com.garnomex.lib.videocore.ext.getDuration
import com.garnomex.lib.videocore.ext.seekTo
import kotlin.math.max
import kotlin.math.min

/**
 * 1. 当前组件负责播放时长本地缓存处理
 * 2. 针对点赞相关, 有单独的 [LikeComponent] 来进行处理
 */
class PlayProgressComponent : Component() {

    companion object {
        const val SAVE_INTERVAL_SECONDS = 60
    }

    /**
     * Set on the first restore attempt, so later render starts never restore again, even if that
     * first attempt returned early.
     */
    private var restoreChecked = false

    override fun getObservedEvents(): Array<String> = arrayOf("onPause")

    override fun getSupportedEvents(): Array<String> = arrayOf("video_complete", "video_renderer_start")

    override fun onPause() {
        super.onPause()
        // Clamps the position into 0..duration. For example, position 5000 with duration 4000
        // gives 4000. A non-positive result is not saved, so earlier progress is kept.
        val playPosition = max(0, min(getCurrentPosition(), getDuration()))

        if (playPosition > 0) {
            HistoryRecorders.factory.createVideoRecorder().save(VideoHistoryItem(stateHolder.vid, playPosition))
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "video_complete" -> {
                // Saving 0 means the next restore finds progress below 500 and plays from the
                // start.
                HistoryRecorders.factory.createVideoRecorder().save(VideoHistoryItem(stateHolder.vid, 0))
            }
            "video_renderer_start" -> {
                // A true first argument means this start was already restored. A missing or
                // non-Boolean argument counts as false.
                val isRestored = if (event.args.isNotEmpty()) event.args[0].let { it as? Boolean ?: false } else false
                if (!isRestored) {
                    restorePlayPosition()
                }
            }
        }
    }

    private fun restorePlayPosition() {
        if (restoreChecked) {
            return
        }
        restoreChecked = true

        val historyParams = HistoryParams.fromParams(stateHolder)
        // Only an explicit false turns restore off. With no HistoryParams, restore goes ahead.
        if (historyParams?.restoreEnabled == false) {
            return
        }
        val startTime = historyParams?.startTime ?: 0
        // An explicit start time takes priority over stored history and sends no play event.
        if (startTime > 0) {
            seekTo(startTime)
            return
        }

        HistoryRecorders.factory.createVideoRecorder().update(VideoHistoryItem(stateHolder.vid), object : EmptyHistoryCallback<VideoHistoryItem>() {
            override fun onSuccess(result: VideoHistoryItem) {
                super.onSuccess(result)
                val progress = result.progress
                // 播放进度小于0.5s或到结尾最后0.5s时不处理
                if (progress >= 500 && progress < getDuration() - 500) {
                    this@PlayProgressComponent.seekTo(progress)
                    if (historyParams?.notifyEnabled == true) {
                        MyToast.showTop(context3.getString(R.string.remember_video_play_time, TimeFormatter.format(progress)))
                    }
                    return
                }

                // Progress outside the window falls through to here, for example 300 ms, or 9700
                // ms of a 10000 ms video.
                sendPlayEvent()
            }

            override fun onError(error: HistoryRecordError) {
                super.onError(error)
                sendPlayEvent()
            }
        })
    }

    private fun sendPlayEvent() {
        val actionSource = stateHolder.getParamOrDefault<String>("action_source", "other")
        val action = Event.create("video_play").addParams("action_source", actionSource)
        reportEvent(action)
    }
}
