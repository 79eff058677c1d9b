/*
 * Scene rule listing blocked and monitored API ids; disabled by default, name required.
 */
package com.bytedance.helios.api.config

data class SceneRuleInfo(
    val name: String,
    val blockApiIds: List<Int> = emptyList(),
    val enabled: Boolean = false,
    val monitorApiIds: List<Int> = emptyList(),
    val apiConfig: MutableList<ApiInfo> = arrayListOf()
)
