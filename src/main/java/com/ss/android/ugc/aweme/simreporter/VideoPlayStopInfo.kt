/*
 * Holds what is known when a video playback stops: success flag and error code, play, wait and
 * cache figures, super-resolution and traffic-saving flags, whether buffering happened, speed,
 * session, metrics, request and download records, an extra JSON array and a custom map.
 * VideoPlayStopInfoBuilder fills one wrapped instance through chained setters, and build returns
 * that instance. Its custom-map methods forward to the instance's own putCustom and putAllCustom,
 * so both paths skip null values the same way. toString gives a one-line dump of most fields.
 */
package com.ss.android.ugc.aweme.simreporter

import com.ss.android.ugc.aweme.simreporter.metrics.MetricsInfo
import com.ss.android.ugc.playerkit.model.DownloadInfo
import com.ss.android.ugc.playerkit.model.RequestInfo
import org.json.JSONArray

class VideoPlayStopInfo {

    companion object {
        const val TOTAL_NET_BUFFER_COUNT = "total_net_buffer_count"
        const val TOTAL_NET_BUFFER_TIME = "total_net_buffer_time"
    }

    var isSuccess: Int = 0
    /**
     * Most numbers start at -1; isSuccess and srFailReason start at 0 and playbackSpeed at 1.0.
     * The builder's no-argument setters write 0 instead, so setErrorCode() stores 0 rather than
     * restoring -1.
     */
    var errorCode: Int = -1
    var playDuration: Long = -1 // 播放时长
    var curCacheSize: Long = -1 // 当前cache大小
    var waitDuration: Long = -1 // 等待时长
    var isSuperResolution: Int = -1 // 是否超分
    var srFailReason: Int = 0 // 超分失败原因
    /**
     * The builder has no setter for trafficEconomyMode, so it can only be changed by writing the
     * property directly.
     */
    var trafficEconomyMode: Int = -1 // 省流模式
    var buffering: Boolean = false // 本次播放期间是否经历过卡顿
    var networkLibType: String? = null
    var playSess: String? = null
    var metricsInfo: MetricsInfo? = null
    /**
     * The lists and the JSON array are held by reference, so a caller that keeps changing the list
     * it passed in changes what this object reports.
     */
    var requests: MutableList<RequestInfo>? = null
    var downloadInfos: MutableList<DownloadInfo>? = null
    var extraJson: JSONArray? = null
    var playbackSpeed: Float = 1.0f
    var customMap: HashMap<String, Any> = hashMapOf()

    fun putCustom(key: String, o: Any?): VideoPlayStopInfo {
        if (o != null) {
            customMap[key] = o
        }
        return this
    }

    fun putAllCustom(map: HashMap<String, Any>?): VideoPlayStopInfo {
        if (map != null) {
            // Iterates the source map's keys and reads each value back, skipping nulls. Keys
            // already in customMap are overwritten by the incoming value.
            for (key in map.keys) {
                map[key]?.let {
                    customMap[key] = it
                }
            }
        }
        return this
    }

    /**
     * Each setter writes straight into stopInfo, and build hands it back without copying, so one
     * builder always yields the same object.
     */
    class VideoPlayStopInfoBuilder(val stopInfo: VideoPlayStopInfo = VideoPlayStopInfo()) {
        fun build(): VideoPlayStopInfo {
            return stopInfo
        }

        fun putAllCustom(map: HashMap<String, Any>?) {
            stopInfo.putAllCustom(map)
        }

        fun setExtraJson(extraJson: JSONArray?): VideoPlayStopInfoBuilder {
            stopInfo.extraJson = extraJson
            return this
        }

        fun setRequests(requests: MutableList<RequestInfo>?): VideoPlayStopInfoBuilder {
            stopInfo.requests = requests
            return this
        }

        fun setPlaySess(playSess: String?): VideoPlayStopInfoBuilder {
            stopInfo.playSess = playSess
            return this
        }

        fun putCustom(key: String, o: Any?) {
            stopInfo.putCustom(key, o)
        }

        fun setMetricsInfo(metricsInfo: MetricsInfo?): VideoPlayStopInfoBuilder {
            stopInfo.metricsInfo = metricsInfo
            return this
        }

        fun setBuffering(buffering: Boolean): VideoPlayStopInfoBuilder {
            stopInfo.buffering = buffering
            return this
        }

        fun setPlaybackSpeed(playbackSpeed: Float = 1.0f): VideoPlayStopInfoBuilder {
            stopInfo.playbackSpeed = playbackSpeed
            return this
        }

        fun setIsSuccess(isSuccess: Int = 0): VideoPlayStopInfoBuilder {
            stopInfo.isSuccess = isSuccess
            return this
        }

        fun setPlayDuration(playDuration: Long = 0L): VideoPlayStopInfoBuilder {
            stopInfo.playDuration = playDuration
            return this
        }

        fun setErrorCode(errorCode: Int = 0): VideoPlayStopInfoBuilder {
            stopInfo.errorCode = errorCode
            return this
        }

        fun setCurCacheSize(curCacheSize: Long = 0L): VideoPlayStopInfoBuilder {
            stopInfo.curCacheSize = curCacheSize
            return this
        }

        fun setNetworkLibType(networkLibType: String?): VideoPlayStopInfoBuilder {
            stopInfo.networkLibType = networkLibType
            return this
        }

        fun setIsSuperResolution(isSuperResolution: Int = 0): VideoPlayStopInfoBuilder {
            stopInfo.isSuperResolution = isSuperResolution
            return this
        }

        fun setWaitDuration(waitDuration: Long = 0L): VideoPlayStopInfoBuilder {
            stopInfo.waitDuration = waitDuration
            return this
        }

        fun setSrFailReason(srFailReason: Int = 0): VideoPlayStopInfoBuilder {
            stopInfo.srFailReason = srFailReason
            return this
        }

        fun setDownloadInfos(downloadInfos: MutableList<DownloadInfo>?): VideoPlayStopInfoBuilder {
            stopInfo.downloadInfos = downloadInfos
            return this
        }
    }

    /**
     * extraJson and playbackSpeed are left out of this string, and trafficEconomyMode is printed
     * under the key traffic_economy_mode.
     */
    override fun toString(): String {
        return "VideoPlayStopInfo(isSuccess=$isSuccess, errorCode=$errorCode, playDuration=$playDuration, curCacheSize=$curCacheSize, waitDuration=$waitDuration, isSuperResolution=$isSuperResolution, srFailReason=$srFailReason, traffic_economy_mode=$trafficEconomyMode, buffering=$buffering, networkLibType=$networkLibType, playSess=$playSess, metricsInfo=$metricsInfo, requests=$requests, downloadInfos=$downloadInfos, customMap=$customMap)"
    }
}
