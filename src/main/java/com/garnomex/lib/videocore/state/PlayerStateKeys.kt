/*
 * Names the keys for player state such as position, duration, buffering, quality, mute, screen
 * mode and video size, for use with KeyValueStore's put and get.
 */
package com.garnomex.lib.videocore.state

/**
 * 播放器状态键常量
 * 
 * 定义播放器相关状态的键名
 */
open class PlayerStateKeys {
    companion object {
        /**
         * Keys must stay distinct strings, since a put with an equal string overwrites the other
         * key's value.
         */
        const val KEY_CURRENT_POSITION = "current_position"
        const val KEY_DURATION = "duration"
        const val KEY_BUFFERED_PROGRESS = "buffered_progress"
        const val KEY_PLAY_STATE = "play_state"
        const val KEY_CURRENT_QUALITY = "current_quality"
        const val KEY_SUPPORT_QUALITIES = "support_qualities"
        const val KEY_IS_MUTED = "is_muted"
        const val KEY_IS_COMPLETED = "is_completed"
        const val KEY_CURRENT_SCREEN_MODE = "current_screen_mode"
        const val KEY_VIDEO_WIDTH = "video_width"
        const val KEY_VIDEO_HEIGHT = "video_height"
    }
}
