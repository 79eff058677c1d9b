/*
 * Gson-mapped network allow rule holding domain endings, path beginnings and an invoke type, each
 * defaulted when its key is absent.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class AllowNetworkApiConfig(
    @SerializedName("end_with_domains")
    val endWithDomains: Set<String> = emptySet(),
    @SerializedName("start_with_paths")
    val startWithPaths: Set<String> = emptySet(),
    @SerializedName("invoke_type")
    val invokeType: String = "around"
)
