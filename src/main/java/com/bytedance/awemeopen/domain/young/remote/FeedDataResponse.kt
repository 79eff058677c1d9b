/*
 * Gson model of the feed reply: the BaseResponse2 fields plus the FeedData under "data".
 */
package com.bytedance.awemeopen.domain.young.remote

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.bytedance.awemeopen.bizmodels.feed.FeedData
import com.google.gson.annotations.SerializedName

class FeedDataResponse: BaseResponse2() {
    @SerializedName("data")
    var data: FeedData? = null
}
