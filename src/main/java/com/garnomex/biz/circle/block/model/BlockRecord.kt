/*
 * Gson-mapped record of one block action: the operator (opUser), the blocked user (blackUser) and
 * the time it happened (createTime). The nested types hold each user's id and name, and the
 * blocked user also carries an avatar and rights.
 */
package com.garnomex.biz.circle.block.model

import com.garnomex.commonbiz.model.CyxRight
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class BlockRecord {
    class BlockedUser {
        @SerializedName("uid")
        var uid: Long = 0L

        @SerializedName("uname")
        var uname: String? = null

        @SerializedName("avatar")
        var avatar: String? = null

        /**
         * Starts as an empty list rather than null.
         */
        @SerializedName("rights")
        var rights: ArrayList<CyxRight> = arrayListOf()
            set(value) {
                field = value
            }
    }

    class OperatorUser {
        @SerializedName("uid")
        var uid: Long = 0L

        @SerializedName("uname")
        var uname: String? = null
    }

    @SerializedName("op_user")
    var opUser: OperatorUser? = null

    @SerializedName("black_user")
    var blackUser: BlockedUser? = null

    @SerializedName("ctime")
    var createTime: Long = 0L
}
