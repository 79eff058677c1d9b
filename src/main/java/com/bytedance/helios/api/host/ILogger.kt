/*
 * Lets the privacy monitor log through the host at five levels, each with an optional throwable,
 * and have the host upload the logs of a time span.
 */
package com.bytedance.helios.api.host

/**
 * The host's logger as the privacy monitor uses it.
 */
interface ILogger {
    fun isLoggerReady(): Boolean

    fun verbose(tag: String, message: String, e: Throwable?)

    fun debug(tag: String, message: String, e: Throwable?)

    fun info(tag: String, message: String, e: Throwable?)

    fun warn(tag: String, message: String, throwable: Throwable?)

    fun error(tag: String, message: String, throwable: Throwable?)

    fun setDebugMode(isDebug: Boolean)

    /**
     * The outcome comes back through callback.onUploadResult, not as a return value.
     */
    fun upload(startTime: Long, endTime: Long, scene: String, callback: ILogUploadCallback)
}
