/*
 * The contract HeliosLogger forwards to, with one method per level plus setLogger to receive the
 * host ILogger; HeliosLogger never calls verbose.
 */
package com.bytedance.helios.api.consumer

import com.bytedance.helios.api.host.ILogger

interface LogAdapter {
    fun setLogger(logger: ILogger)

    fun debug(tag: String, msg: String, e: Throwable?)

    fun verbose(tag: String, msg: String, e: Throwable?)

    fun info(tag: String, msg: String, e: Throwable?)

    fun warn(tag: String, message: String, throwable: Throwable?)

    fun error(tag: String, message: String, throwable: Throwable?)
}
