/*
 * Extends EventNames with string constants naming video player events: reporting, a network check
 * before play and its result, gestures, controller button clicks, quality panel and switching,
 * danmaku showing, input and sending, dialogs, sharing, likes, the end page countdown and the
 * video over type. Each constant's value is its own name in lower case, so two keys collide only
 * if two names do.
 */
package com.garnomex.commonbiz.video.event

import com.garnomex.lib.videocore.event.EventNames

class VideoEvents : EventNames() {
    companion object {
        const val REPORT_EVENT = "report_event"
        const val CHECK_NETWORK_BEFORE_PLAY = "check_network_before_play"

        const val CHECK_NETWORK_RESULT = "check_network_result"
        const val GESTURE_SINGLE_TAP = "gesture_single_tap"
        /**
         * Three separate names exist for horizontal scrolling: one for its start, one for each
         * step and one for its stop.
         */
        const val GESTURE_HORIZONTAL_SCROLL_START = "gesture_horizontal_scroll_start"
        const val GESTURE_HORIZONTAL_SCROLL = "gesture_horizontal_scroll"
        const val GESTURE_HORIZONTAL_SCROLL_STOP = "gesture_horizontal_scroll_stop"
        const val CONTROLLER_BACK_CLICK = "controller_back_click"
        const val CONTROLLER_SETTINGS_CLICK = "controller_settings_click"
        const val CONTROLLER_COMMENT_SHARE_CLICK = "controller_comment_share_click"
        const val CONTROLLER_PLAY_CLICK = "controller_play_click"
        const val CONTROLLER_FULLSCREEN_CLICK = "controller_fullscreen_click"
        const val CONTROLLER_HALFSCREEN_CLICK = "controller_halfscreen_click"
        const val CONTROLLER_DANMAKU_TRIGGER_CLICK = "controller_danmaku_trigger_click"
        const val CONTROLLER_ITEM_LIKE_CLICK = "controller_item_like_click"
        const val QUALITY_SHOW_PANEL = "quality_show_panel"
        const val QUALITY_SWITCH_TO = "quality_switch_to"
        /**
         * SHOW_DANMAKU and HIDE_DANMAKU are event names, while DanmakuEvents keeps the state key
         * for whether danmaku is showing.
         */
        const val SHOW_DANMAKU = "show_danmaku"
        const val HIDE_DANMAKU = "hide_danmaku"
        const val PORTRAIT_DANMAKU_INPUT_SHOWN = "portrait_danmaku_input_shown"
        const val SEND_DANMAKU = "send_danmaku"
        const val SHOW_DANMAKU_SETTINGS = "show_danmaku_settings"
        const val DISMISS_DANMAKU_INPUT = "dismiss_danmaku_input"
        const val VIDEO_DIALOG_SHOWN = "video_dialog_shown"
        const val VIDEO_SHARE_TO = "video_share_to"
        const val ITEM_LIKE_SUCCESS = "item_like_success"
        const val ENABLE_ENDPAGE_COUNTDOWN = "enable_endpage_countdown"
        const val VIDEO_OVER_TYPE = "video_over_type"
    }
}
