package com.bytedance.awemeopen.apps.framework.framework.preload

import com.bytedance.awemeopen.infra.base.c.AppLogger

/**
 * 日志开关
 */
private const val ENABLED = true

object AosPreloadLog {
/**
 * 预加载模块的内部日志输出
 */
fun log(parameters: String) {
    // ENABLED is a compile-time constant, so setting it false drops every AosPreload debug line.
    if (ENABLED)
        AppLogger.logDebug("AosPreload", parameters)
}
}
