/*
 * Declares the contract for a player event reporter. It covers one-time setup with an Application
 * and InitInfo, and lifecycle calls for playback sessions keyed by a session string. It also
 * covers event reports, each pairing a payload with the VideoInfo of the video concerned, and
 * custom key/value fields. The interface holds no state and enforces no call order; both are left
 * to implementations.
 */
package com.ss.android.ugc.aweme.simreporterdt.report

import android.app.Application
import com.ss.android.ugc.aweme.playereventreporter.VideoInfo
import com.ss.android.ugc.aweme.simreporter.InitInfo
import com.ss.android.ugc.aweme.simreporter.PlayProgressEvent
import com.ss.android.ugc.aweme.simreporter.FirstFrameEvent
import com.ss.android.ugc.aweme.simreporter.callback.UpdateCallback
import com.ss.android.ugc.aweme.simreporter.VideoPlayFailInfo
import com.ss.android.ugc.aweme.simreporter.PlayFinishInfo
import com.ss.android.ugc.aweme.simreporter.VideoPlayStartInfo
import com.ss.android.ugc.aweme.simreporter.VideoPlayStopInfo
import com.ss.android.ugc.aweme.simreporter.PlayTimeInfo
import com.ss.android.ugc.aweme.simreporter.VideoResponseInfo

interface IPlayerEventReporter {
    fun init(application: Application, initInfo: InitInfo)

    /**
     * The callback is nullable, so every implementation has to accept null here.
     */
    fun setCallback(updateCallback: UpdateCallback?)

    /**
     * These session methods take a non-null session string, while setVideoInfo, reportPlayTime,
     * reportPlayFail and addVideoInfo accept a null one, so implementations must cope with a
     * missing session there.
     */
    fun startSession(playSess: String)

    fun pauseSession(playSess: String)

    fun endSession(playSess: String)

    fun markError(playSess: String)

    fun releaseSession(playSess: String)

    fun removeSession(playSess: String)

    /**
     * Unlike the session methods above, start, pause and end take no session key at all.
     */
    fun start()

    fun pause()

    fun end()

    fun setVideoInfo(playSess: String?, videoInfo: VideoInfo)

    fun reportPlayTime(
        playSess: String?,
        playTimeInfo: PlayTimeInfo,
        videoInfo: VideoInfo,
    )

    /**
     * reportPlayProgress, reportVideoResponse and reportPlayStop carry no session string; the
     * event is tied to a play through VideoInfo and, here, playUniqueId.
     */
    fun reportPlayProgress(
        videoInfo: VideoInfo,
        playProgressEvent: PlayProgressEvent,
        loadTime: Long,
        playUniqueId: String,
        isConnected: Boolean,
    )

    fun reportPlayStart(playSess: String, videoPlayStartInfo: VideoPlayStartInfo)

    fun reportVideoResponse(
        seqPlayIndex: Int,
        videoInfo: VideoInfo,
        videoResponseInfo: VideoResponseInfo,
    )

    fun reportFirstFrame(
        playSess: String,
        firstFrameEvent: FirstFrameEvent,
        videoInfo: VideoInfo,
    )

    fun reportPlayFinish(
        playSess: String,
        playFinishInfo: PlayFinishInfo,
        videoInfo: VideoInfo,
    )

    fun reportPlayFail(
        playSess: String?,
        playFailInfo: VideoPlayFailInfo,
        videoInfo: VideoInfo,
    )

    fun reportPlayStop(
        reason: String,
        videoInfo: VideoInfo,
        videoPlayStopInfo: VideoPlayStopInfo,
    )

    fun reset()

    fun release()

    /**
     * Custom values are keyed by plain strings; the interface says nothing about a repeated key,
     * so that rule belongs to each implementation.
     */
    fun addCustomString(key: String, value: String)

    fun addCustomInt(key: String, value: Int)

    fun addCustomLong(key: String, value: Long)

    fun addCustomDouble(key: String, value: Double)

    fun addCustomIntPair(key: String, first: Int, second: Int)

    fun setIntValue(key: String, value: Int)

    fun setLongValue(key: String, value: Long)

    fun addVideoInfo(playSess: String?, videoInfo: VideoInfo)
}
