/*
 * Holds the details of one API call that ApiCache, its store-key builder and its filters read.
 */
package com.bytedance.timonbase.apicache

import com.bytedance.helios.statichook.hook.HookExtraInfo

data class ApiArgs(
    val id: Int,
    val className: String?,
    val memberName: String?,
    val thisOrClass: Any?,
    val parameters: Array<Any?>?,
    val returnType: String?,
    val extraInfo: HookExtraInfo?     // 额外描述（可选）
)
