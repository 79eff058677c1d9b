/*
 * Describes a failed video play: error code and text, ids, format and ad flags held as strings,
 * network speed, cache and file sizes, duration, URL, player and session details, plus a customMap
 * of extra keys. The class is open, so subclasses can extend it. FailInfoBuilder fills one wrapped
 * instance through chained with... setters. toString prints every field under snake_case names,
 * followed by customMap.
 */
package com.ss.android.ugc.aweme.simreporter

open class VideoPlayFailInfo {
    var errorCode: String? = null // 播放错误码vodErrorCode
    var errorInternalCode: String? = null // 内部错误码，保留字段
    var errorInfo: String? = null // 播放错误信息

    var groupId: String? = null
    var videoId: String? = null
    /**
     * Flags such as isBytevc1, isDash and isAd are strings that default to null, so they hold
     * whatever text the caller passes.
     */
    var isBytevc1: String? = null
    var isDash: String? = null
    var isAd: String? = null
    var internetSpeed: String? = null // 预估的网速
    /**
     * The size and duration fields default to -1 and keep that value until a setter runs.
     */
    var cacheSize: Long = -1 // 播放器缓存的数据大小CacheSize
    var videoSize: Long = -1 // 视频原始文件大小VideoSize
    var videoDuration: Long = -1 // 视频时长
    var playUrl: String? = null // 视频播放地址

    var playerType: String? = null
    var isFromFeedCache: String? = null
    var playSess: String? = null
    var trafficEconomyMode: String? = null

    /**
     * This map is mutable and shared: addCustom, addCustomMap and the builder's copies of them all
     * write into it.
     */
    var customMap = HashMap<String, Any>()

    /**
     * Skips null values, so an existing entry under key survives; otherwise the new value
     * overwrites it. Returns this for chaining.
     */
    fun addCustom(key: String, value: Any?): VideoPlayFailInfo {
        if (value != null) this.customMap[key] = value
        return this
    }

    /**
     * Walks the keys of map and copies each non-null value, so the incoming map wins on duplicate
     * keys. A null map leaves customMap untouched and still returns this.
     */
    fun addCustomMap(map: HashMap<String, Any>?): VideoPlayFailInfo {
        if (map != null) {
            for (key in map.keys) {
                map[key]?.let {
                    this.customMap[key] = it
                }
            }
        }
        return this
    }

    /**
     * Lists all seventeen named fields, then customMap. Defaults and nulls print as they are, for
     * example cache_size=-1 and play_url=null.
     */
    override fun toString(): String {
        return "VideoPlayFailInfo(" +
                "error_code=$errorCode, " +
                "error_internal_code=$errorInternalCode, " +
                "error_info=$errorInfo, " +
                "group_id=$groupId, " +
                "video_id=$videoId, " +
                "is_bytevc1=$isBytevc1, " +
                "is_dash=$isDash, " +
                "is_ad=$isAd, " +
                "internet_speed=$internetSpeed, " +
                "cache_size=$cacheSize, " +
                "video_size=$videoSize, " +
                "video_duration=$videoDuration, " +
                "play_url=$playUrl, " +
                "player_type=$playerType, " +
                "is_from_feed_cache=$isFromFeedCache, " +
                "play_sess=$playSess, " +
                "traffic_economy_mode=$trafficEconomyMode, " +
                "customMap=$customMap" +
                ")"
    }

    /**
     * Holds one info object for its whole life. getInfo and getFailInfo return that same live
     * object, so setters called afterwards still change it.
     */
    class FailInfoBuilder(private val info: VideoPlayFailInfo = VideoPlayFailInfo()) {

        fun getInfo(): VideoPlayFailInfo {
            return info
        }

        fun getFailInfo(): VideoPlayFailInfo {
            return info
        }

        fun withErrorCode(value: String?): FailInfoBuilder {
            info.errorCode = value
            return this
        }

        fun withErrorInternalCode(value: String?): FailInfoBuilder {
            info.errorInternalCode = value
            return this
        }

        fun withErrorInfo(value: String?): FailInfoBuilder {
            info.errorInfo = value
            return this
        }

        fun withGroupId(value: String?): FailInfoBuilder {
            info.groupId = value
            return this
        }

        fun withVideoId(value: String?): FailInfoBuilder {
            info.videoId = value
            return this
        }

        fun withIsBytevc1(value: String?): FailInfoBuilder {
            info.isBytevc1 = value
            return this
        }

        fun withIsDash(value: String?): FailInfoBuilder {
            info.isDash = value
            return this
        }

        fun withIsAd(value: String?): FailInfoBuilder {
            info.isAd = value
            return this
        }

        fun withInternetSpeed(value: String?): FailInfoBuilder {
            info.internetSpeed = value
            return this
        }

        /**
         * The numeric setters take any Long, including negatives, with no check.
         */
        fun withCacheSize(value: Long): FailInfoBuilder {
            info.cacheSize = value
            return this
        }

        fun withVideoSize(value: Long): FailInfoBuilder {
            info.videoSize = value
            return this
        }

        fun withVideoDuration(value: Long): FailInfoBuilder {
            info.videoDuration = value
            return this
        }

        fun withPlayUrl(value: String?): FailInfoBuilder {
            info.playUrl = value
            return this
        }

        fun withPlayerType(value: String?): FailInfoBuilder {
            info.playerType = value
            return this
        }

        fun withIsFromFeedCache(value: String?): FailInfoBuilder {
            info.isFromFeedCache = value
            return this
        }

        fun withPlaySess(value: String?): FailInfoBuilder {
            info.playSess = value
            return this
        }

        fun withTrafficEconomyMode(value: String?): FailInfoBuilder {
            info.trafficEconomyMode = value
            return this
        }

        /**
         * Unlike the setters this returns nothing, and unlike the outer addCustomMap it requires a
         * non-null map.
         */
        fun addCustom(key: String, value: Any?) {
            if (value != null) this.info.customMap[key] = value
        }

        fun addCustomMap(map: HashMap<String, Any>) {
            for (key in map.keys) {
                map[key]?.let {
                    this.info.customMap[key] = it
                }
            }
        }
    }
}
