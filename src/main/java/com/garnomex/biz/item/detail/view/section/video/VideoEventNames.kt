/*
 * Holds a fixed list of video event names and exposes it through a static getter.
 */
package com.garnomex.biz.item.detail.view.section.video

object VideoEventNames {

    private const val tag = "VideoPlayerSection"
    private val eventNames = arrayOf(
            "controller_settings_click",
            "video_dialog_shown",
            "video_renderer_start",
            "controller_item_like_click",
            "video_share_to",
            "video_complete",
            "video_resume",
            "portrait_danmaku_input_shown",
            "orientation_changed_to_portrait"
    )

    @JvmStatic
    fun getEventNames(): Array<String> {
        // Returns the backing array itself, so a caller that writes to it changes the list for
        // every caller.
        return eventNames
    }
}
