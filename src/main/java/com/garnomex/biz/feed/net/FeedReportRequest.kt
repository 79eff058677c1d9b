/*
 * Holds the body of the feed exposure report sent through FeedApi.preloadFeedShowed. Gson
 * serializes each field under its snake_case key, together with the fields inherited from
 * BaseRequest.
 */
package com.garnomex.biz.feed.net

import com.garnomex.lib.net.request.BaseRequest
import com.google.gson.annotations.SerializedName

class FeedReportRequest : BaseRequest() {

    @SerializedName("session_key")
    var sessionKey: String? = null

    @SerializedName("req_id")
    var reqId: String? = null

    @SerializedName("path")
    var path: String? = null

    @SerializedName("items")
    var items: List<String>? = null

    @SerializedName("filtered")
    var filtered: List<String>? = null

    @SerializedName("missed")
    var missed: List<String>? = null
}
