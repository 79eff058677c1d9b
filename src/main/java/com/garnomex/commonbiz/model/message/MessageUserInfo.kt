/*
 * Holds a user's basic profile for messaging, read by Gson and Serializable, and built from a
 * UserDetail by the companion converter; equals and hashCode both leave avatar out, so two
 * instances that differ only in avatar count as equal.
 */
package com.garnomex.commonbiz.model.message

import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.UserDetail
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description :用户基础信息
 */
class MessageUserInfo : Serializable {
    @SerializedName("avatar")
    var avatar: String? = ""

    @SerializedName("uid")
    var uid: Long? = 0

    @SerializedName("ttuid")
    var ttuid: Long? = null

    @SerializedName("follow_state")
    var followState: String? = ""

    @SerializedName("is_blocked")
    var isBlocked: Int? = 0

    @SerializedName("uname")
    var uname: String? = ""

    @SerializedName("rights")
    var rights: List<CyxRight>? = listOf()

    // avatar 不参与比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals a MessageUserInfo.
        if (javaClass != other?.javaClass) return false

        other as MessageUserInfo

        if (uid != other.uid) return false
        if (ttuid != other.ttuid) return false
        if (followState != other.followState) return false
        if (isBlocked != other.isBlocked) return false
        if (uname != other.uname) return false
        // Lists compare element by element in order, so the same rights in another order are
        // unequal.
        if (rights != other.rights) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals and skips avatar, so equal objects hash alike; each null
        // field adds 0.
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (ttuid?.hashCode() ?: 0)
        result = 31 * result + (followState?.hashCode() ?: 0)
        result = 31 * result + (isBlocked ?: 0)
        result = 31 * result + (uname?.hashCode() ?: 0)
        result = 31 * result + (rights?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun covertToMsgModel(userDetail: UserDetail?): MessageUserInfo? {
            if (userDetail == null) return null
            return MessageUserInfo().apply {
                avatar = userDetail.avatar
                uid = userDetail.uidLong
                // Unparseable ttuid text becomes null instead of throwing: "42" gives 42, "abc"
                // gives null.
                ttuid = userDetail.ttuid.toLongOrNull()
                followState = userDetail.followstate
                isBlocked = userDetail.isBlocked
                uname = userDetail.uname
                rights = userDetail.rights
            }
        }
    }
}
