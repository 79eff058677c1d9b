/*
 * Identifies a preload request by video id and Resolution. SerializedName fixes the JSON field
 * names, and JsonPreloadStore uses that JSON as its storage keys.
 */
package com.garnomex.lib.videocore.preload

import com.google.gson.annotations.SerializedName
import com.ss.ttvideoengine.Resolution

class PreloadParam(@SerializedName("vid") val vid: String,
                   @SerializedName("quality") val quality: Resolution // 视频清晰度
) {
    /**
     * Equal only for the exact same class with equal vid and quality, matching hashCode, so
     * instances work as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PreloadParam

        if (vid != other.vid) return false
        if (quality != other.quality) return false

        return true
    }

    override fun hashCode(): Int {
        var result = quality.hashCode()
        result = 31 * result + vid.hashCode()
        return result
    }

    override fun toString(): String {
        return "AVPreloadParam(quality=$quality, vid='$vid')"
    }
}
