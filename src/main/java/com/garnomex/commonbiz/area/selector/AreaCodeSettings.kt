package com.garnomex.commonbiz.area.selector

import android.support.annotation.Keep
import com.garnomex.commonbiz.settings.i

@Keep
interface AreaCodeSettings {
    @i(a = "bcy_country_code_settings")
    fun getAreaCodeSettings(): String?
}
