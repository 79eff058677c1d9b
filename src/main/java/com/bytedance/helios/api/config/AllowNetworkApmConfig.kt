/*
 * Gson-mapped network allow rule holding content types, content subtypes and an invoke type, each
 * defaulted when its key is absent.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class AllowNetworkApmConfig(
    @SerializedName("content_types")
    val contentTypes: Set<String> = emptySet(),
    @SerializedName("content_sub_types")
    val contentSubTypes: Set<String> = emptySet(),
    @SerializedName("invoke_type")
    val invokeType: String = "around"
)
