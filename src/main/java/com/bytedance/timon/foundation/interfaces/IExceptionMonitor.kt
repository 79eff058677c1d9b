package com.bytedance.timon.foundation.interfaces

/**
 * The host's exception monitor, as TimonServices hands it out.
 */
interface IExceptionMonitor {
    fun monitorThrowable(throwable: Throwable, message: String, extra: Map<String, String>)

    fun setDebugMode(isDebug: Boolean)
}
