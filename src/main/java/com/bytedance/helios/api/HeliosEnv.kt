package com.bytedance.helios.api

import com.bytedance.helios.api.consumer.HeliosLogger
import com.bytedance.helios.api.host.ILogger

/**
 * The privacy monitor's environment: whether it runs in debug mode and the host services it reports to.
 */
class HeliosEnv private constructor() {

    @Volatile
    private var debug = false

    fun isDebug(): Boolean = debug

    fun setLogger(logger: ILogger) {
        HeliosLogger.setLogger(logger)
    }

    companion object {
        private val instance = HeliosEnv()

        @JvmStatic
        fun get(): HeliosEnv = instance
    }
}
