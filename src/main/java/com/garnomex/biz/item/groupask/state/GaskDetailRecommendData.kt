/*
 * Pairs a nullable list of InviteUser with an isAllInvited flag that defaults to false. Its
 * hand-written equals, hashCode and toString each try PatchProxy.proxy first and return the
 * proxy's result when it is supported.
 */
package com.garnomex.biz.item.groupask.state

import com.garnomex.commonbiz.model.InviteUser
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class GaskDetailRecommendData(
    val userList: List<InviteUser>?,
    val isAllInvited: Boolean = false,
) {

    companion object {
        /**
         * JvmField turns this into one static field for the class, readable and writable from
         * Java.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            8585
        )
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true

        if (other !is GaskDetailRecommendData) return false

        // The list is compared with its own equals, which relies on InviteUser's equality. A null
        // userList and an empty one are not equal.
        if (userList != other.userList) return false
        if (isAllInvited != other.isAllInvited) return false

        return true
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8584
        )
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // For example, userList null and isAllInvited true give 0, then 31*0+1 = 1.
        var result = userList?.hashCode() ?: 0
        result = 31 * result + (if (isAllInvited) 1 else 0)
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8586
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "GaskDetailRecommendData(userList=$userList, isAllInvited=$isAllInvited)"
    }
}
