/*
 * Declares a single nullable Int getter for android_enable_new_im under bcy_im_settings.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface ImSettings {

    // 是否启用新版 im
    @SettingPath(path = ["bcy_im_settings", "android_enable_new_im"])
    fun getEnableNewIm(): Int?
}
