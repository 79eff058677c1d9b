/*
 * Describes one call to a class method as a Gson record, carrying permission, strategy, page,
 * thread, process and stack details under snake_case JSON keys.
 */
package com.bytedance.timon_monitor_impl.model

import com.bytedance.timonbase.scene.model.PageInfo
import com.google.gson.annotations.SerializedName

/**
 * Only class_name, method_name and api_id have no default, so constructor callers must give them;
 * every other field starts empty, false, zero or null and is a var that can be reassigned.
 */
data class PrivacyApiData(
    @SerializedName("class_name") val class_name: String,
    @SerializedName("method_name") val method_name: String,
    @SerializedName("permission_status") var permission_status: Int = 0,
    @SerializedName("permission_type") var permission_type: String = "",
    @SerializedName("privacy_api_params") var privacy_api_params: Map<String, Any> = mapOf(),
    @SerializedName("api_id") val api_id: Int,
    @SerializedName("is_valid") var is_valid: Boolean = true,
    @SerializedName("is_downgrade") var is_downgrade: Boolean = false,
    @SerializedName("strategy_md5") var strategy_md5: String = "",
    @SerializedName("strategies") var strategies: List<StrategyInfo>? = null,
    @SerializedName("bpea_info") var bpea_info: Map<String, String> = mutableMapOf(),
    @SerializedName("jsb_info") var jsb_info: Map<String, String>? = null,
    @SerializedName("custom_info") var custom_info: Map<String, String>? = null,
    @SerializedName("page_info") var page_info: List<PageInfo>? = null,
    @SerializedName("event_thread") var event_thread: String? = null,
    @SerializedName("event_process") var event_process: String? = null,
    @SerializedName("stack") var stack: String = "",
    @SerializedName("is_reflection") var isReflection: Boolean = false,
    @Transient var throwable: Throwable? = null,
)
