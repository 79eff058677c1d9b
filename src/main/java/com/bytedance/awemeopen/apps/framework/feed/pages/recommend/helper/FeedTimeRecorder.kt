/*
 * Accumulates timing figures for a feed page: how long the page stays entered, total play time
 * across play/pause spans, a separate segment timer and a play count. A start time of 0 means no
 * span is open, which is how isPlaying, onPlayPause and endSegment decide whether to add time.
 * onPageEnter and onPageLeave pass the recorder itself, with the group parameters and state, to
 * the event reporter. The consume methods return a figure and clear it, so each stretch of time is
 * handed out once.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.infra.base.c.AppLogger

class FeedTimeRecorder() {

    var pageVisible = false     // 页面是否可见
    var stayStartTime = 0L      // 页面停留开始事件

    var playCount = 0           // 视频播放次数
    var totalPlayTime = 0L      // 视频播放时长
    var playStartTime = 0L      // 视频开始播放时间点

    var segmentStart = 0L
    var segmentTotal = 0L

    val tag: String = FeedTimeRecorder::class.java.simpleName

    /**
     * 进入页面的事件
     */
    fun onPageEnter(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        stayStartTime = System.currentTimeMillis()
        AppLogger.logDebug("RecommendPageTimeEventRecoder", "stay_page_count_begin")
        AosEventReporter.instance.reportPlayState(
            feedGroupParameters,
            data, this
        )
    }

    /**
     *离开页面的事件
     */
    fun onPageLeave(feedGroupParameters: FeedGroupParameters, data: AwemeState) {
        AosEventReporter.instance.reportPlayDuration(feedGroupParameters, data, this)
    }

    /**
     * 停留时长
     */
    fun consumeStayDuration(): Long {
        // If stayStartTime is still 0, because onPageEnter has not run since the last consume or
        // reset, the result equals the current epoch milliseconds.
        val duration = System.currentTimeMillis() - stayStartTime
        stayStartTime = 0L
        return duration
    }


    fun startSegment() {
        // Calling again before endSegment drops the open span, because only endSegment adds it to
        // segmentTotal.
        segmentStart = System.currentTimeMillis()
    }

    fun endSegment() {
        if (segmentStart == 0L) return
        // For example, a start at 1000 and an end at 1500 add 500; a second endSegment then
        // returns early because segmentStart was cleared.
        segmentTotal += System.currentTimeMillis() - segmentStart
        segmentStart = 0L
    }

    fun consumeSegmentTotal(): Long {
        val total = segmentTotal
        // Also drops any open segment, so time since the last startSegment is not counted in this
        // or any later total.
        segmentStart = 0L
        segmentTotal = 0L
        return total
    }

    fun incrementPlayCount() {
        playCount += 1
    }

    /**
     * pageVisible is left unchanged here.
     */
    fun reset() {
        playCount = 0
        stayStartTime = 0
        segmentStart = 0
        segmentTotal = 0
        totalPlayTime = 0
        playStartTime = 0
    }

    /**
     * @desc 标识当前视频是否正在播放
     */
    fun isPlaying(): Boolean {
        return playStartTime != 0L
    }

    fun onPlayStart() {
        AppLogger.logDebug(tag, "onPlayStart")
        playStartTime = System.currentTimeMillis()
    }

    fun onPause() {
        onPlayPause()
    }

    fun onPlayPause() {
        AppLogger.logDebug(tag, "onPlayPause")
        // With no open span there is nothing to add, so repeated pauses change nothing.
        if (playStartTime == 0L) {
            AppLogger.logDebug(tag, "not a start point")
            return
        }
        totalPlayTime += (System.currentTimeMillis() - playStartTime)
        playStartTime = 0
    }

    fun getTotalPlayTimeRealtime(): Long {
        AppLogger.logDebug(tag, "getTotalPlayTimeInRealtime")
        // Folding an ongoing play span into the total restarts it from now, so play after this
        // call is still counted.
        if (isPlaying()) {
            onPlayPause()
            playStartTime = System.currentTimeMillis()
        }
        return totalPlayTime
    }

    fun readPlayCount() = playCount

}
