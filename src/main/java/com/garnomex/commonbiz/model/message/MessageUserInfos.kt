/*
 * Gson-mapped wrapper for the user_infos list; data class equality compares that list.
 */
package com.garnomex.commonbiz.model.message

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageUserInfos(
    @SerializedName("user_infos")
    var userInfos: MutableList<MessageUserInfo>? = null
) : Serializable
