/*
 * Holds one playback's timing and context (session, media id, scene, load and first-frame
 * durations, play time, network library, error text) plus a free-form custom map, as a plain
 * mutable object. Values come in either through direct property writes and the chaining putCustom
 * calls, or through PlayTimeInfoBuilder. The builder writes into one wrapped instance and hands
 * that same instance back from build.
 */
package com.ss.android.ugc.aweme.simreporter

class PlayTimeInfo {
    var playSess: String? = null
    var mediaId: String? = null
    var sceneName: String? = null
    /**
     * The three Long timings start at -1 and stay there unless a setter or direct write changes
     * them, so -1 marks a value that was never supplied.
     */
    var loadDuration: Long = -1
    var firstFrameDuration: Long = -1
    var playTime: Long = -1
    var networkLibType: String? = null
    var errorMessage: String? = null
    var customMap: HashMap<String, Any> = hashMapOf()

    fun putCustom(key: String, o: Any?): PlayTimeInfo {
        // Null values are dropped instead of stored, so passing null for a key keeps whatever
        // value that key already had.
        if (o != null) {
            customMap[key] = o
        }
        return this
    }

    fun putAllCustom(map: HashMap<String, Any>?): PlayTimeInfo {
        if (map != null) {
            for (key in map.keys) {
                map[key]?.let {
                    customMap[key] = it
                }
            }
        }
        return this
    }

    /**
     * build returns the wrapped object itself, not a copy, so setters called after build still
     * change the returned instance. The two custom-map methods here return Unit and cannot be
     * chained.
     */
    class PlayTimeInfoBuilder(val playTimeInfo: PlayTimeInfo = PlayTimeInfo()) {

        fun build(): PlayTimeInfo {
            return playTimeInfo
        }

        fun putCustom(key: String, o: Any?) {
            if (o != null) {
                playTimeInfo.customMap[key] = o
            }
        }

        fun putAllCustom(map: HashMap<String, Any>) {
            for (key in map.keys) {
                map[key]?.let {
                    playTimeInfo.customMap[key] = it
                }
            }
        }

        fun setPlaySess(playSess: String?): PlayTimeInfoBuilder {
            playTimeInfo.playSess = playSess
            return this
        }

        fun setLoadDuration(loadDuration: Long): PlayTimeInfoBuilder {
            playTimeInfo.loadDuration = loadDuration
            return this
        }

        fun setMediaId(mediaId: String?): PlayTimeInfoBuilder {
            playTimeInfo.mediaId = mediaId
            return this
        }

        fun setFirstFrameDuration(firstFrameDuration: Long): PlayTimeInfoBuilder {
            playTimeInfo.firstFrameDuration = firstFrameDuration
            return this
        }

        fun setSceneName(sceneName: String?): PlayTimeInfoBuilder {
            playTimeInfo.sceneName = sceneName
            return this
        }

        fun setPlayTime(playTime: Long): PlayTimeInfoBuilder {
            playTimeInfo.playTime = playTime
            return this
        }

        fun setNetworkLibType(networkLibType: String?): PlayTimeInfoBuilder {
            playTimeInfo.networkLibType = networkLibType
            return this
        }

        fun setErrorMessage(errorMessage: String?): PlayTimeInfoBuilder {
            playTimeInfo.errorMessage = errorMessage
            return this
        }
    }
}
