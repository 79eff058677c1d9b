/*
 * Pairs invited_count with the recommended users list; both fields are nullable and stay null when
 * their key is absent.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InviteFriendsWithTotal : Serializable {
    @SerializedName("invited_count")
    var invitedCount: Int? = null

    @SerializedName("recommends")
    var userList: List<InviteUser>? = null
}
