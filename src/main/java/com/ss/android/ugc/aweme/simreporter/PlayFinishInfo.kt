/*
 * Carries what is reported when a playback finishes: error code and text, ids, three durations and
 * a customMap of extra keys. FinishInfoBuilder writes straight into one wrapped instance, and
 * getInfo and getFinishInfo both return that instance.
 */
package com.ss.android.ugc.aweme.simreporter

class PlayFinishInfo {
    var errorCode: String? = null // 播放错误码vodErrorCode
    var errorInternalCode: String? = null // 内部错误码，保留字段
    var errorInfo: String? = null // 播放错误信息

    var groupId: String? = null
    var videoId: String? = null
    /**
     * The durations stay -1 until a caller sets them.
     */
    var playDuration: Long = -1 // 播放时长
    var bufferDuration: Long = -1 // 卡顿时长
    var watchDuration: Long = -1 // 观看时长

    var customMap = HashMap<String, Any>()

    /**
     * A null value is dropped and any earlier entry under key is kept. A non-null value replaces
     * the entry under the same key. Returns this for chaining.
     */
    fun addCustom(key: String, value: Any?): PlayFinishInfo {
        if (value != null) this.customMap[key] = value
        return this
    }

    /**
     * Copies only non-null entries, so customMap {a=1} plus {a=2, b=null} gives {a=2}. A null map
     * changes nothing.
     */
    fun addCustomMap(map: HashMap<String, Any>?): PlayFinishInfo {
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
     * Works on the passed instance itself, not a copy, so every call lands on it.
     */
    class FinishInfoBuilder(private val info: PlayFinishInfo = PlayFinishInfo()) {

        fun getInfo(): PlayFinishInfo {
            return info
        }

        fun getFinishInfo(): PlayFinishInfo {
            return info
        }

        fun withErrorCode(value: String?): FinishInfoBuilder {
            info.errorCode = value
            return this
        }

        fun withErrorInternalCode(value: String?): FinishInfoBuilder {
            info.errorInternalCode = value
            return this
        }

        fun withErrorInfo(value: String?): FinishInfoBuilder {
            info.errorInfo = value
            return this
        }

        fun withGroupId(value: String?): FinishInfoBuilder {
            info.groupId = value
            return this
        }

        fun withVideoId(value: String?): FinishInfoBuilder {
            info.videoId = value
            return this
        }

        fun withPlayDuration(value: Long): FinishInfoBuilder {
            info.playDuration = value
            return this
        }

        fun withBufferDuration(value: Long): FinishInfoBuilder {
            info.bufferDuration = value
            return this
        }

        fun withWatchDuration(value: Long): FinishInfoBuilder {
            info.watchDuration = value
            return this
        }

        /**
         * Returns nothing, so it cannot sit inside a chain of with... calls.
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
