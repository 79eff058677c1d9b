/*
 * Mutable paging state passed to FeedRepository: cursor starts at 0, pageSize 20, items one
 * VideoFeedType.
 */
package com.bytedance.awemeopen.common.service.feed

import com.bytedance.awemeopen.common.feedtype.FeedType
import com.bytedance.awemeopen.common.feedtype.VideoFeedType

class FeedPageState {
    var tag: String = ""
    var cursor: Long = 0
    var pageSize: Int = 20
    var items: List<FeedType> = mutableListOf(VideoFeedType())
}
