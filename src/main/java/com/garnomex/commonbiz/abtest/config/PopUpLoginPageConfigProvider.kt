/*
 * Builds PopUpLoginPageConfig objects with enable set to ENABLE_ON (1) or ENABLE_OFF (0). c()
 * returns the default, which is the disabled variant. Every getter call creates a fresh instance,
 * so a caller that mutates its result does not affect later calls.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.i

class PopUpLoginPageConfigProvider : i() {
    override fun c(): Any? {
        return getDefaultConfig()
    }

    fun getEnabledConfig(): PopUpLoginPageConfig {
        return PopUpLoginPageConfig().also {
            it.enable = ENABLE_ON
        }
    }

    fun getDisabledConfig(): PopUpLoginPageConfig {
        return PopUpLoginPageConfig().also {
            it.enable = ENABLE_OFF
        }
    }

    fun getDefaultConfig(): PopUpLoginPageConfig {
        return getDisabledConfig()
    }

    companion object {
        const val ENABLE_ON = 1
        const val ENABLE_OFF = 0
    }
}
