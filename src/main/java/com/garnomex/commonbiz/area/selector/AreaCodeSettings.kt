/*
 * Exposes the bcy_country_code_settings entry as a nullable string through an annotated settings
 * getter.
 */
package com.garnomex.commonbiz.area.selector

import androidx.annotation.Keep
import com.garnomex.commonbiz.settings.SettingPath

@Keep
interface AreaCodeSettings {
    @SettingPath(path = ["bcy_country_code_settings"])
    fun getAreaCodeSettings(): String?
}
