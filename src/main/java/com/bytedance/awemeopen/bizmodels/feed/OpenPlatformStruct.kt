/*
 * Name, icon and link of an open platform entry; name and icon default to empty strings.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OpenPlatformStruct(
    /** 平台名字 */
    @SerializedName("name")
    val name: String? = "",
    /** 平台图标 */
    @SerializedName("icon")
    val icon: String? = "",
    /** 平台跳转链接 */
    @SerializedName("link")
    val link: String? = null
) : Serializable
