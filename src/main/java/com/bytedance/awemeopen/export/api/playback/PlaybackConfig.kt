/*
 * Card playback settings are read through getters; only auto-play can also be changed, through
 * setAutoPlay.
 */
package com.bytedance.awemeopen.export.api.playback

/**
 *
 * 卡片播放定制化配置
 *
 * */
interface PlaybackConfig {
    fun isMuted(): Boolean
    fun isLooping(): Boolean
    fun isAutoPlay(): Boolean
    fun isPrefetchEnabled(): Boolean
    fun getTimeoutMillis(): Long
    fun getBufferSize(): Int
    fun setAutoPlay(autoPlay: Boolean)
}
