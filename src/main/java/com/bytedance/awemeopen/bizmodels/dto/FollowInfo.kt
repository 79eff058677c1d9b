/*
 * Gson maps follow_status to followStatus; label has no annotation, so its JSON key is its own
 * name.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class FollowInfo {
    @SerializedName("follow_status")
    var followStatus: Int = 0
    var label: String? = null
}
