/*
 * Gson target for a reply carrying a status code and an optional User2, left null when absent.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class UserResponse{

    @SerializedName("status_code")
    var statusCode:Int = 0

    @SerializedName("user")
    var user: User2? = null
}
