/*
 * Gson model of the published-items reply: the BaseResponse2 fields plus the FeedResponse under
 * "data".
 */
package com.bytedance.awemeopen.domain.young.remote

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.bytedance.awemeopen.domain.user2.FeedResponse
import com.google.gson.annotations.SerializedName

class ItemDataResponse: BaseResponse2() {
    @SerializedName("data")
    var data: FeedResponse? = null
}
