/*
 * Carries a start time and a video ID for the start of playback. It is a data class whose equals,
 * hashCode and toString are written out by hand behind PatchProxy checks, so both fields decide
 * identity and text.
 */
package com.garnomex.lib.videocore.event

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 视频开始播放事件
 * 
 * @param startTime 开始时间
 * @param videoId 视频 ID
 */
data class StartPlayingEvent(
    var startTime: Long = 0,
    var videoId: String = ""
) {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(other), this, patchRedirect, false, 24549)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true

        if (other !is StartPlayingEvent) return false

        // Both fields take part in equality, matching hashCode, so equal events always hash alike.
        if (startTime != other.startTime) return false
        if (videoId != other.videoId) return false

        return true
    }
    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24548)
        if (result.isSupported) {
            return result.result as Int
        }
        // For example, startTime 1 gives 31 * 1 plus the hash of videoId.
        return 31 * startTime.hashCode() + videoId.hashCode()
    }
    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24551)
        if (result.isSupported) {
            return result.result as String
        }
        // The text uses the labels VideoStartPlayingEvent and vid rather than the class and
        // property names, so searches in logs must use these labels.
        return "VideoStartPlayingEvent(startTime=$startTime, vid=$videoId)"
    }
}
