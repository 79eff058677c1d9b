/*
 * Request body for getUserInfoList, serialized by Gson under the given keys; every field is
 * nullable and defaults to an empty list or string.
 */
package com.garnomex.biz.message.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UsersRequest(@SerializedName("ttuids") val ttuids: List<Long>? = emptyList(),
                        @SerializedName("device_platform") val devicePlatform: String? = "",
                        @SerializedName("version_code") val versionCode: String? = "") : Serializable
