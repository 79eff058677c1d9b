/*
 * Extends PlayerStateKeys with string keys for whether danmaku is showing, enabled or open to
 * input, and for a video's like count and liked flag.
 */
package com.garnomex.commonbiz.video.event

import com.garnomex.lib.videocore.state.PlayerStateKeys

class DanmakuEvents : PlayerStateKeys() {
    companion object {
        const val DANMAKU_IS_SHOWING = "danmaku_is_showing"
        const val DANMAKU_IS_ENABLE = "danmaku_is_enable"
        const val DANMAKU_IS_INPUT_ENABLE = "danmaku_is_input_enable"
        const val VIDEO_LIKE_COUNT = "video_like_count"
        const val VIDEO_IS_LIKED = "video_is_liked"
    }
}
