package com.garnomex.commonbiz.feedcore.block.media.video

import com.garnomex.commonbiz.model.TagDetail

/**
 * Non-null strings default to empty and numbers to zero, so unset fields never read as null.
 */
class VideoProps {
    var cover: String = ""
    var title: String = ""
    var subtitle: String = ""
    var url: String? = null
    var source: String? = null
    var author: String? = null
    var desc: String? = null
    var autoPlay: Boolean = false
    var muted: Boolean = false
    var width: Int = 0
    var height: Int = 0
    var aspectRatio: Float = 0f
    var isLiked: Boolean = false
    var duration: Long = 0
    var tags: List<TagDetail>? = null
}
