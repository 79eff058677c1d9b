/*
 * Describes one recommended user from JSON, with every serialized field nullable. It implements
 * RequestIdAware by keeping a request id in a private field that is read and written only through
 * getRequestID and setRequestID.
 */
package com.garnomex.commonbiz.model

import com.garnomex.lib.net.response.RequestIdAware
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InviteUser : RequestIdAware, Serializable {
    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("uname")
    var userName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("utags")
    var userTags: List<String>? = null

    @SerializedName("follower")
    var follower: Int? = null

    @SerializedName("invited")
    var invited: Int? = null

    @SerializedName("recommend_reason")
    var recommendReason: String? = null

    private var requestId: String? = null

    companion object {
        /**
         * Named Int values 1 and 0; nothing in this class compares invited with them or uses them
         * otherwise.
         */
        const val STATE_INVITED = 1
        const val STATE_NOT_INVITED = 0
    }

    override fun getRequestID(): String? {
        return requestId
    }

    override fun setRequestID(requestID: String?) {
        requestId = requestID
    }
}
