package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg

/**
 * Where a like came from: the right bar's button or a double tap on the video.
 */
enum class DiggType {
    from_click_right_bar,
    from_double_click_video
}
