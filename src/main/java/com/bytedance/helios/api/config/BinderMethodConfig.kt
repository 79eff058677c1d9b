/*
 * Gson-mapped settings for one binder method; every property has a default, so Kotlin also
 * generates a no-argument constructor, and only the two monitor switches are var and can change
 * after parsing.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class BinderMethodConfig(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("monitor_normal") // 正常采集接口开关
    var monitorNormal: Double = -1.0,
    @SerializedName("monitor_error") // 异常接口抓取开关
    var monitorError: Double = -1.0,
    @SerializedName("data_types") // 支持监控的数据类型列表
    val dataTypes: List<String> = emptyList(),
    @SerializedName("api_ids") // 包含的API Id列表
    val apiIds: List<Int> = emptyList(),
    @SerializedName("skip_sys_calls") // 系统API跳过的调用者
    val skipSysCalls: List<String> = emptyList()
)
