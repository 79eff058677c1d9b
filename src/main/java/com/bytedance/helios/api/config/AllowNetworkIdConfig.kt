/*
 * Gson-mapped allow rule holding API id numbers and an invoke type defaulting to "around".
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class AllowNetworkIdConfig(
    @SerializedName("api_ids")
    val apiIds: Set<Int> = emptySet(),
    @SerializedName("invoke_type")
    val invokeType: String = "around"
)
