/*
 * Describes a user to share with, read from JSON, with every field defaulting to an empty string.
 * Its equals, hashCode and toString each let PatchProxy.proxy answer first and return that answer
 * cast to the right type when isSupported is set. Otherwise equals compares all four fields,
 * hashCode folds them together, and toString lists them.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareItemWithUsersModel(
    @SerializedName("bcy_uid")
    val uid: String = "",
    @SerializedName("tt_uid")
    val ttuid: String = "",
    @SerializedName("uname")
    val userName: String = "",
    @SerializedName("avatar")
    val avatarUrl: String = ""
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19856)
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        if (this === other) return true
        if (other !is ShareItemWithUsersModel) return false

        // The checks stop at the first field that differs, and all four fields must match;
        // hashCode uses these same four, so equal objects hash alike.
        if (uid != other.uid) return false
        if (ttuid != other.ttuid) return false
        if (userName != other.userName) return false
        if (avatarUrl != other.avatarUrl) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19855)
        if (proxyResult.isSupported) return proxyResult.result as Int
        // Each step multiplies by 31 and adds the next field's hash, wrapping on Int overflow. For
        // example, uid "a" (hash 97) with three empty fields gives 97, 3007, 93217 and then
        // 2889727.
        var result = uid.hashCode()
        result = 31 * result + ttuid.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        return result
    }

    override fun toString(): String {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19857)
        if (proxyResult.isSupported) return proxyResult.result as String
        return "ShareItemWithUsersModel(uid=$uid, ttuid=$ttuid, userName=$userName, avatarUrl=$avatarUrl)"
    }
}
