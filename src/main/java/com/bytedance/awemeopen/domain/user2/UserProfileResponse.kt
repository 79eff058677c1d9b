/*
 * Gson model of the profile response, adding a nullable user object to the BaseResponse2 fields.
 */
package com.bytedance.awemeopen.domain.user2

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.google.gson.annotations.SerializedName

class UserProfileResponse : BaseResponse2() {
    @SerializedName("user")
    var user: User2? = null
}
