package com.bytedance.awemeopen.apps.framework.player

import android.os.SystemClock

/** Play time of the current feed item: a video's from its player start, a picture set's from its first page shown. */
class PlayDurationTracker {
    private var videoStartMs = 0L
    private var pictureStartMs = 0L

    fun onVideoStart() {
        videoStartMs = SystemClock.elapsedRealtime()
    }

    fun onPictureStart() {
        pictureStartMs = SystemClock.elapsedRealtime()
    }

    fun getVideoPlayDuration(): Long = since(videoStartMs)

    fun getPicturePlayDuration(): Long = since(pictureStartMs)

    private fun since(startMs: Long) = if (startMs == 0L) 0L else SystemClock.elapsedRealtime() - startMs
}
