/*
 * Gson model of a comment-list response extending BaseResponse2: a list of Comment with cursor,
 * has_more and total, plus hotsoon fields and a reply style.
 */
package com.bytedance.awemeopen.bizmodels.comment

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class CommentListResponse : BaseResponse2() {
    /**
     * Stays null when the JSON omits it, so callers must handle null as well as an empty list.
     */
    @SerializedName("comments")
    var comments: List<Comment>? = null

    @SerializedName("cursor")
    var cursor: Long = 0

    @SerializedName("has_more")
    var hasMore: Boolean = false

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("hotsoon_text")
    var hotsoonText: String? = null

    @SerializedName("hotsoon_has_more")
    var hotsoonHasMore: Int = 0

    @SerializedName("hotsoon_filtered_count")
    var hotsoonFilteredCount: Int = 0

    @SerializedName("reply_style")
    var replyStyle: Int = 0
}
