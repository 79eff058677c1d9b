/*
 * Declares one Int getter for is_android_pad under bcy_android_pad_settings.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface PadSettings {

    @SettingPath(path = ["bcy_android_pad_settings", "is_android_pad"])
    fun getIsAndroidPad(): Int
}
