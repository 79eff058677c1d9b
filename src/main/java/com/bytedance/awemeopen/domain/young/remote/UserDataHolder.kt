/*
 * Gson model holding the User2 found under the "user_data" key.
 */
package com.bytedance.awemeopen.domain.young.remote

import com.bytedance.awemeopen.bizmodels.dto.User2
import com.google.gson.annotations.SerializedName

class UserDataHolder {
    @SerializedName("user_data")
    var userData: User2? = null
}
