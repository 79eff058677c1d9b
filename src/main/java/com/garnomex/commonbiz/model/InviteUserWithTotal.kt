/*
 * Same recommends list as the other wrappers, but invitedCount is a non-null Int that starts at 0.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InviteUserWithTotal : Serializable {
    @SerializedName("recommends")
    var userList: List<InviteUser>? = null

    @SerializedName("invited_count")
    var invitedCount: Int = 0
}
