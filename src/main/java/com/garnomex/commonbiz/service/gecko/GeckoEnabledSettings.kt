/*
 * Declares the single remote boolean setting that decides whether Gecko update checks run.
 */
package com.garnomex.commonbiz.service.gecko

import com.garnomex.commonbiz.settings.SettingPath

interface GeckoEnabledSettings {
    @SettingPath(
            path = ["bcy_android_config", "enable_gecko"]
    )
    fun isGeckoEnabled(): Boolean
}
