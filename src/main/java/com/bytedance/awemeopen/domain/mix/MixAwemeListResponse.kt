/*
 * Gson model for one page of mix items. Top-level data, log_pb and log_id map to page, logPb and
 * logId. MixAwemePage holds the min cursor, cursor, has_more flag and item list. A field missing
 * from the JSON keeps its default of null, 0 or false.
 */
package com.bytedance.awemeopen.domain.mix

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.ImprIdWrapper
import com.google.gson.annotations.SerializedName

class MixAwemeListResponse : BaseResponse2() {
    @SerializedName("data")
    var page: MixAwemePage? = null
    @SerializedName("log_pb")
    var logPb: ImprIdWrapper? = null
    @SerializedName("log_id")
    var logId: String? = null

    class MixAwemePage {
        @SerializedName("min_cursor")
        var minCursor: String? = null
        @SerializedName("cursor")
        var cursor = 0
        @SerializedName("has_more")
        var hasMore = false
        @SerializedName("aweme_list")
        var awemeList: List<Aweme>? = null
    }
}
