/*
 * Plain mutable data holder for the video blocks, with every field defaulted so a fresh instance
 * is usable.
 */
package com.garnomex.commonbiz.feedcore.block.media.video

import com.garnomex.commonbiz.model.TagDetail

class VideoProps {
    var itemId: String = ""
    var type: String = ""
    var vid: String = ""
    var cover: String? = null
    var duration: String? = null
    var viewCount: String? = null
    var danmakuTotal: String? = null
    var danmakuPost: Boolean = false
    var danmakuShow: Boolean = false
    var width: Int = 0
    var height: Int = 0
    var ratio: Float = 0f
    /**
     * VideoActionBlock reads liked to choose between unlike and like.
     */
    var liked: Boolean = false
    var likeCount: Long = 0
    var tags: List<TagDetail>? = null
}
