/*
 * Reads and sets stream volume through the system AudioManager, using the music stream unless told
 * otherwise. If the service is not an AudioManager, both getters return 0 and setVolume does
 * nothing. getMaxVolume gives the top of the range that getVolume reports.
 */
package com.garnomex.lib.base.utils

import android.content.Context
import android.media.AudioManager

// 获取当前系统媒体音量
fun Context.getVolume(streamType: Int = AudioManager.STREAM_MUSIC): Int {
    return (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamVolume(
        streamType
    ) ?: 0
}

// 获取当前系统媒体音量最大值
fun Context.getMaxVolume(streamType: Int = AudioManager.STREAM_MUSIC): Int {
    return (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.getStreamMaxVolume(
        streamType
    ) ?: 0
}

// 设置系统媒体音量
fun Context.setVolume(
    volume: Int,
    streamType: Int = AudioManager.STREAM_MUSIC,
    flags: Int = 0
) {
    (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.setStreamVolume(
        streamType,
        volume,
        flags
    )
}
