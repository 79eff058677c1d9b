/*
 * Declares the host's logger: a readiness check, one method per level from verbose to error, each
 * taking a tag, message and optional throwable, plus debug mode and upload.
 */
package com.bytedance.timon.foundation.interfaces

/**
 * The host's logger, as TimonServices hands it out.
 */
interface ILogger {
    fun isLoggerReady(): Boolean

    fun v(tag: String, message: String, throwable: Throwable?)

    fun d(tag: String, message: String, throwable: Throwable?)

    fun i(tag: String, message: String, throwable: Throwable?)

    fun w(tag: String, message: String, throwable: Throwable?)

    fun e(tag: String, message: String, throwable: Throwable?)

    fun setDebugMode(isDebug: Boolean)

    fun upload(startTime: Long, endTime: Long, scene: String, callback: UploadCallback)
}
