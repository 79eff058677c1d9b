/*
 * Gson model of the other-info reply: BaseResponse2 fields plus UserDataHolder under "data".
 */
package com.bytedance.awemeopen.domain.young.remote

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.google.gson.annotations.SerializedName

class UserDataResponse: BaseResponse2() {
    @SerializedName("data")
    var data: UserDataHolder? = null
}
