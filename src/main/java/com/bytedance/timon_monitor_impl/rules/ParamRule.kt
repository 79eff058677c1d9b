package com.bytedance.timon_monitor_impl.rules

import android.content.Context

/**
 * A rule over the parameters of a watched API: which API ids it covers, how it reads their arguments, and whether
 * a call with those parameters is to be reported (by default every call is).
 */
interface ParamRule {
    val name: String

    val supportedVersions: List<Int>

    fun parseParams(os: Array<Any?>?): Set<Map<String, Any>>

    fun checkParams(context: Context, params: Map<String, Any?>?): Boolean = true
}
