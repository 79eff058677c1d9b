/*
 * Holds the data for a video play start: start and end times, buffer and stall counts, app, group
 * and session ids, network access, cache-hit and preload details and a data source, plus a
 * customMap of extra keys. StartInfoBuilder sets these on one wrapped instance through chained
 * calls. Here addCustom and addCustomMap return the builder too. toString prints only part of the
 * fields.
 */
package com.ss.android.ugc.aweme.simreporter

open class VideoPlayStartInfo {
    /**
     * Times and counts start at 0. The string fields start as an empty string, which a setter can
     * replace with null.
     */
    var startTime: Long = 0 // 开始播放时间
    var endTime: Long = 0 // 结束时间
    var bufferCount: Int = 0
    var stallCount: Int = 0
    var appVersion: String? = "" // 应用版本
    var appId: String? = "" // 产品id
    var groupId: String? = "" // 视频id
    /**
     * The Int fields from here on default to -1, except preloaderType, which defaults to 2.
     */
    var videoDuration: Int = -1 // 视频时长
    var preloaderType: Int = 2 // 预加载类型
    var playSess: String? = "" // 播放session id
    var access: String? = "" // 网络状态
    var isHitCache: Int = -1 // 是否命中缓存
    var preCacheSize: Int = -1 // 预加载缓存大小
    var cacheType: Int = -1 // 缓存类型
    var dataSource: String? = "" // 播放地址来源

    var customMap = HashMap<String, Any>()

    fun addCustom(key: String, value: Any?): VideoPlayStartInfo {
        if (value != null) this.customMap[key] = value
        return this
    }

    /**
     * Copies non-null entries over any existing ones with the same key. A null map is a no-op that
     * still returns this.
     */
    fun addCustomMap(map: HashMap<String, Any>?): VideoPlayStartInfo {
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
     * Leaves out startTime, endTime, bufferCount, stallCount, cacheType and dataSource, so those
     * never appear in this string.
     */
    override fun toString(): String {
        return "VideoPlayStartInfo(" +
                "appVersion=$appVersion, " +
                "appId=$appId, " +
                "videoDuration=$videoDuration, " +
                "group_id=$groupId, " +
                "preloader_type=$preloaderType, " +
                "play_sess=$playSess, " +
                "access=$access, " +
                "isHitCache=$isHitCache, " +
                "preCacheSize=$preCacheSize, " +
                "customMap=$customMap" +
                ")"
    }

    /**
     * Writes into the passed or newly created instance directly. getInfo and getStartInfo return
     * that same object.
     */
    class StartInfoBuilder(private val info: VideoPlayStartInfo = VideoPlayStartInfo()) {

        fun getInfo(): VideoPlayStartInfo {
            return info
        }

        fun getStartInfo(): VideoPlayStartInfo {
            return info
        }

        fun withAppVersion(value: String?): StartInfoBuilder {
            info.appVersion = value
            return this
        }

        fun withAppId(value: String?): StartInfoBuilder {
            info.appId = value
            return this
        }

        /**
         * Called with no argument, this stores 0, not the field's -1 default.
         */
        fun withVideoDuration(value: Int = 0): StartInfoBuilder {
            info.videoDuration = value
            return this
        }

        fun withStartTime(value: Long): StartInfoBuilder {
            info.startTime = value
            return this
        }

        /**
         * The no-argument default of 2 matches the field's initial value.
         */
        fun withPreloaderType(value: Int = 2): StartInfoBuilder {
            info.preloaderType = value
            return this
        }


        fun withEndTime(value: Long): StartInfoBuilder {
            info.endTime = value
            return this
        }

        fun withGroupId(value: String?): StartInfoBuilder {
            info.groupId = value
            return this
        }

        fun withIsHitCache(value: Int): StartInfoBuilder {
            info.isHitCache = value
            return this
        }

        fun withPlaySess(value: String?): StartInfoBuilder {
            info.playSess = value
            return this
        }

        fun withPreCacheSize(value: Int): StartInfoBuilder {
            info.preCacheSize = value
            return this
        }

        fun withAccess(value: String?): StartInfoBuilder {
            info.access = value
            return this
        }

        fun withCacheType(value: Int): StartInfoBuilder {
            info.cacheType = value
            return this
        }

        fun withDataSource(value: String?): StartInfoBuilder {
            info.dataSource = value
            return this
        }


        fun withBufferCount(value: Int): StartInfoBuilder {
            info.bufferCount = value
            return this
        }

        fun withStallCount(value: Int): StartInfoBuilder {
            info.stallCount = value
            return this
        }

        fun addCustom(key: String, value: Any?): StartInfoBuilder {
            if (value != null) this.info.customMap[key] = value
            return this
        }

        /**
         * A null map and null values are skipped: customMap {a=1} with {a=2, b=null} becomes
         * {a=2}.
         */
        fun addCustomMap(map: HashMap<String, Any>?): StartInfoBuilder {
            if (map != null) {
                for (key in map.keys) {
                    map[key]?.let {
                        this.info.customMap[key] = it
                    }
                }
            }
            return this
        }
    }
}
