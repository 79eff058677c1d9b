/*
 * Carries the outcome of a video response as a mutable object: its success flag, status, message,
 * custom map and an UpdateCallback reference. VideoResponseInfoBuilder writes into one wrapped
 * instance, and build returns that same object. The builder repeats the null-skipping custom-map
 * logic itself instead of calling the instance methods.
 */
package com.ss.android.ugc.aweme.simreporter

import com.ss.android.ugc.aweme.simreporter.callback.UpdateCallback

class VideoResponseInfo {
    /**
     * Both codes start at -1, and the builder setters also default to -1, so calling them without
     * an argument leaves the unset marker in place.
     */
    var isSuccess: Int = -1
    var status: Int = -1
    var responseMessage: String? = null
    var customMap: HashMap<String, Any> = hashMapOf()
    var callback: UpdateCallback? = null

    fun putCustom(key: String, o: Any?): VideoResponseInfo {
        if (o != null) {
            customMap[key] = o
        }
        return this
    }

    fun putAllCustom(map: HashMap<String, Any>?): VideoResponseInfo {
        if (map != null) {
            for (key in map.keys) {
                map[key]?.let {
                    customMap[key] = it
                }
            }
        }
        return this
    }

    class VideoResponseInfoBuilder(val responseInfo: VideoResponseInfo = VideoResponseInfo()) {
        fun build(): VideoResponseInfo {
            return responseInfo
        }

        fun setIsSuccess(isSuccess: Int = -1): VideoResponseInfoBuilder {
            responseInfo.isSuccess = isSuccess
            return this
        }

        fun setStatus(status: Int = -1): VideoResponseInfoBuilder {
            responseInfo.status = status
            return this
        }

        fun setResponseMessage(responseMessage: String?): VideoResponseInfoBuilder {
            responseInfo.responseMessage = responseMessage
            return this
        }

        fun putCustom(key: String, o: Any?) {
            if (o != null) {
                responseInfo.customMap[key] = o
            }
        }

        fun putAllCustom(map: HashMap<String, Any>?) {
            if (map != null) {
                for (key in map.keys) {
                    map[key]?.let {
                        responseInfo.customMap[key] = it
                    }
                }
            }
        }
    }

    /**
     * responseMessage is not included in this string, and callback is printed through string
     * interpolation of the reference.
     */
    override fun toString(): String {
        return "VideoResponseInfo(isSuccess=$isSuccess, status=$status, customMap=$customMap, callback=$callback)"
    }

}
