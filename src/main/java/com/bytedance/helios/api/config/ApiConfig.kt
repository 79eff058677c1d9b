/*
 * Maps JSON keys to one default ApiInfo and a copy-on-write list of further ApiInfo entries, both
 * built empty by the constructor defaults.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.CopyOnWriteArrayList

data class ApiConfig(
    @SerializedName("default_api_info") val defaultApiInfo: ApiInfo = ApiInfo(),
    @SerializedName("api_info_list") val apiInfoList: CopyOnWriteArrayList<ApiInfo> = CopyOnWriteArrayList()
)
