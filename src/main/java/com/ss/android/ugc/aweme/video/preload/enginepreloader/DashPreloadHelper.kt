/*
 * Turns video-model JSON into engine VideoModel objects, keeps up to MAX_CACHE_SIZE of them by
 * video id, and reads play URLs and cache sizes from them. The URL and size lookups both ask
 * TTVideoEngine for the best resolution starting from DEFAULT_RESOLUTION, so they describe the
 * same stream. The cache map is state shared by every caller of this singleton.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import android.text.TextUtils
import android.util.Log
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import org.json.JSONObject

object DashPreloadHelper {

    private const val MAX_CACHE_SIZE = 50

    private val DEFAULT_RESOLUTION = Resolution.H_High

    // LRU cache: the eldest entry is dropped once more than MAX_CACHE_SIZE models are stored
    private val videoModelCache = object : LinkedHashMap<String, VideoModel>() {
        // Runs after each put, so the size never stays above 50: the 51st distinct id drops the
        // oldest inserted entry. The map is insertion-ordered, so getVideoModel reads do not
        // refresh an entry.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, VideoModel>?): Boolean {
            return this.size > MAX_CACHE_SIZE
        }
    }

    fun getDefaultResolution() = DEFAULT_RESOLUTION

    /**
     * Returns null for an empty string and, after logging, for any parse error, so callers only
     * need a null check.
     */
    fun parseVideoModel(jsonString: String): VideoModel? {
        return if (!TextUtils.isEmpty(jsonString)) {
            try {
                val videoRef = VideoRef()
                videoRef.extractFields(JSONObject(jsonString))
                VideoModel().also { it.videoRef = videoRef }
            } catch (t: Throwable) {
                Log.e("DashPlayHelper", "getVideoModelFromJsonString fail.", t)
                null
            }
        } else {
            null
        }
    }

    fun putVideoModel(videoId: String, videoModel: VideoModel) {
        videoModelCache[videoId] = videoModel
    }

    fun getVideoModel(videoId: String): VideoModel? {
        return videoModelCache[videoId]
    }

    /**
     * Scans every entry and keeps the last match, so duplicate resolutions yield the later URL; no
     * match gives null.
     */
    fun getPlayUrl(videoRef: VideoRef, resolution: Resolution): String? {
        var playUrl: String? = null
        videoRef.videoInfoList.forEach {
            if (it.resolution == resolution) {
                playUrl = it.getValueStr(15)
            }
        }
        return playUrl
    }

    fun getBestPlayUrl(videoModel: VideoModel?): String? {
        return if (videoModel != null && null != videoModel.videoRef) {
            val bestResolution = TTVideoEngine.findBestResolution(videoModel, DEFAULT_RESOLUTION, 1)
            val playUrl = getPlayUrl(videoModel.videoRef, bestResolution)
            if (!TextUtils.isEmpty(playUrl)) {
                playUrl!!
            } else {
                null
            }
        } else {
            null
        }
    }

    fun getCacheFileSize(videoModel: VideoModel?): Long {
        return if (videoModel != null && null != videoModel.videoRef) {
            val bestResolution = TTVideoEngine.findBestResolution(videoModel, DEFAULT_RESOLUTION, 1)
            TTVideoEngine.getCacheFileSize(videoModel, bestResolution)
        } else {
            0L
        }
    }
}
