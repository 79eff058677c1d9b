/*
 * Gson model of a paged video feed. The JSON keys map to cursor strings, a has-more flag, the
 * video list and log data, on top of the errNo inherited from BaseResponse2.
 */
package com.bytedance.awemeopen.domain.user2

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.ImprIdWrapper
import com.google.gson.annotations.SerializedName

class FeedResponse : BaseResponse2() {
    @SerializedName("min_cursor")
    var minCursor: String? = null

    @SerializedName("max_cursor")
    var maxCursor: String? = null

    @SerializedName("cursor")
    var cursor: String? = null

    /**
     * Stays false when the JSON omits has_more, because Gson keeps the no-arg constructor's
     * default.
     */
    @SerializedName("has_more")
    var hasMore: Boolean = false

    @SerializedName("aweme_list")
    var awemeList: List<Aweme>? = null

    @SerializedName("log_pb")
    var logPb: ImprIdWrapper? = null
}
