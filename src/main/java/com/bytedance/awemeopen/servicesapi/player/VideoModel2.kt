/*
 * Metadata for one playable video; videoId and fileId both start as the constructor's vid, and the
 * other fields start empty, zero or null.
 */
package com.bytedance.awemeopen.servicesapi.player

class VideoModel2(vid: String) {
    var videoId: String = vid
    var fileId: String = vid
    var authToken: String = ""
    var duration: Long = 0
    var height: Int = 0
    var bitrate: Int = 0
    var format: Int = 0
    var tags: MutableList<String>? = null
    var cacheKey: String = ""
    var fps: Int = 0
    var region: String = ""

    companion object VideoModelCompanion {
        /**
         * Codec identifiers are plain strings.
         */
        const val CODEC_AV1 = "av1"
        const val CODEC_H266 = "h266"
        const val CODEC_H265 = "h265"
        const val CODEC_H264 = "h264"
    }
}
