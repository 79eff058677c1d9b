/*
 * Collects the string names under which VideoEvents are posted and listeners register on the event
 * bus. They are grouped into playback, video state, orientation, controller UI and parameter
 * updates.
 */
package com.garnomex.lib.videocore.event

open class EventNames {
    companion object {
        // Playback controls
        const val PLAY = "play"
        const val SEEK = "seek"
        const val RESUME = "resume"
        const val PAUSE = "pause"
        const val STOP_PLAYBACK = "stop_playback"
        /**
         * CURRENT_POSITION and DURATION share their strings with PlayerStateKeys keys. The bus and
         * KeyValueStore keep them in separate maps, so they do not interfere.
         */
        const val CURRENT_POSITION = "current_position"
        const val DURATION = "duration"
        const val MUTE = "mute"
        const val SWITCH_QUALITY = "switch_quality"
        const val SET_VOLUME = "set_volume"

        /**
         * Names must stay distinct: the bus matches by exact string equality, so two constants
         * with equal values would deliver to each other's listeners.
         */
        const val UPDATE_VIDEO_STATE = "update_video_state"
        const val REGISTER_VIDEO_MONITOR = "register_video_monitor"
        const val UNREGISTER_VIDEO_MONITOR = "unregister_video_monitor"

        const val BUFFERING_START = "buffering_start"
        const val BUFFERING_END = "buffering_end"
        const val VIDEO_PREPARED = "video_prepared"
        const val VIDEO_RENDERER_START = "video_renderer_start"
        const val VIDEO_RESUME = "video_resume"
        const val VIDEO_PAUSE = "video_pause"
        const val VIDEO_STOP = "video_stop"
        const val VIDEO_COMPLETE = "video_complete"
        const val VIDEO_RELEASE = "video_release"
        const val VIDEO_ERROR = "video_error"
        
        // Orientation events
        const val ORIENTATION_TO_LANDSCAPE = "orientation_to_landscape"
        const val ORIENTATION_TO_PORTRAIT = "orientation_to_portrait"
        const val ORIENTATION_TO_PORTRAIT_FULLSCREEN = "orientation_to_portrait_fullscreen"
        const val ORIENTATION_CHANGED_TO_LANDSCAPE = "orientation_changed_to_landscape"
        const val ORIENTATION_CHANGED_TO_PORTRAIT = "orientation_changed_to_portrait"
        const val ORIENTATION_CHANGED_TO_PORTRAIT_FULLSCREEN = "orientation_changed_to_portrait_fullscreen"
        
        // Controller UI events
        const val CONTROLLER_SHOWN = "controller_shown"
        const val CONTROLLER_HIDDEN = "controller_hidden"
        const val SHOW_CONTROLLER = "show_controller"
        const val HIDE_CONTROLLER = "hide_controller"
        
        // Video params events
        const val VIDEO_PARAMS_UPDATE = "video_params_update"
    }
}
