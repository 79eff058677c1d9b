/*
 * Writes a video type name into an event JSONObject and reads it back: picture, long or short,
 * chosen by AwemeFilter and by the play address shape; a missing entry reads as short video.
 */
package com.bytedance.awemeopen.bizmodels.utils

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import org.json.JSONObject

object AwemeVideoTypeForEventUtils {

    var videoTypeKey = "video_type_inner"
        private set

    fun putVideoType(aweme: Aweme, jsonObject: JSONObject) {
        val videoType = when {
            // The picture check runs first, so a picture Aweme is never classed by its video size.
            AwemeFilter.isUnsharedType68(aweme) -> AwemeType.PICTURE
            isLongVideo(aweme) -> AwemeType.LONG_VIDEO
            else -> AwemeType.SHORT_VIDEO
        }

        jsonObject.put(videoTypeKey, videoType.name)
    }

    fun isLongVideo(aweme: Aweme): Boolean {
        val videoType = aweme.video?.getProperPlayAddr() ?: return false

        // Long means wider than tall, e.g. 1280 by 720; a square or portrait address, or none, is
        // short.
        return videoType.height < videoType.width
    }

    fun parseVideoType(jsonObject: JSONObject): AwemeType {
        val awemeTypeName = jsonObject.optString(videoTypeKey, "")
        if (awemeTypeName.isEmpty()) {
            return AwemeType.SHORT_VIDEO
        }
        // A name not in AwemeType makes valueOf throw IllegalArgumentException.
        return AwemeType.valueOf(awemeTypeName)
    }

    enum class AwemeType {
        LONG_VIDEO,
        SHORT_VIDEO,
        PICTURE,
    }
}
