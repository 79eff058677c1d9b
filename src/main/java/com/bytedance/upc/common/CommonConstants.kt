package com.bytedance.upc.common

/**
 * All values below are in minutes; convert them before passing them to millisecond-based timers.
 */
object CommonConstants {
    //会话超时时间：单位分钟
    const val SESSION_TIMEOUT = 15L
    //刷新配置间隔：单位分钟
    const val REFRESH_INTERVAL = 15L
    //重试配置间隔：单位分钟
    const val RETRY_INTERVAL = 15L
    //loc schema版本
    const val SCHEMA_VERSION = 1
}
