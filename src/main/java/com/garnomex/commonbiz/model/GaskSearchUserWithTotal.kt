/*
 * Wraps a JSON response whose recommends array becomes userList; total stays null when the key is
 * absent.
 */
package com.garnomex.commonbiz.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GaskSearchUserWithTotal : Serializable {
    @SerializedName("recommends")
    var userList: List<InviteUser>? = null

    @SerializedName("total")
    var total: Int? = null
}
