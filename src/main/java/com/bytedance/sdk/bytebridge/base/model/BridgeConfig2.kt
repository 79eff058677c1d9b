/*
 * Holds bridge-wide settings: the schema name, enable and debug switches, an optional monitor
 * sink, and report and expose flags. The constructor is private, so instances come only through
 * BridgeConfigBuilder. Each builder setter changes one shared instance and returns the builder for
 * chaining. All fields stay mutable after building.
 */
package com.bytedance.sdk.bytebridge.base.model

import com.bytedance.sdk.bytebridge.base.monitor.MonitorSink

class BridgeConfig2 private constructor() {
    /** 比如：nativeapp  */
    var appType = "nativeapp"

    var enabled = false
    var debugEnabled = false
    var monitor: MonitorSink? = null
    var reportEnabled = false
    var exposeEnabled = false

    fun getSchema(): String = appType

    fun isDebug(): Boolean = debugEnabled

    class BridgeConfigBuilder {
        private val config = BridgeConfig2()

        fun enabled(enabled: Boolean): BridgeConfigBuilder {
            config.enabled = enabled
            return this
        }

        fun debugEnabled(debugEnabled: Boolean): BridgeConfigBuilder {
            config.debugEnabled = debugEnabled
            return this
        }

        fun appType(schema: String): BridgeConfigBuilder {
            config.appType = schema
            return this
        }

        fun monitor(monitor: MonitorSink?): BridgeConfigBuilder {
            config.monitor = monitor
            return this
        }

        fun reportEnabled(reportEnabled: Boolean): BridgeConfigBuilder {
            config.reportEnabled = reportEnabled
            return this
        }

        fun exposeEnabled(exposeEnabled: Boolean): BridgeConfigBuilder {
            config.exposeEnabled = exposeEnabled
            return this
        }

        /**
         * Returns the builder's single instance, not a copy, so setter calls made after build
         * still change the config already returned.
         */
        fun build(): BridgeConfig2 {
            return config
        }
    }
}
