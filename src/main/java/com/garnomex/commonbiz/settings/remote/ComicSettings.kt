/*
 * Declares getters for comic settings under bcy_app_settings and bcy_android_config; availability
 * is typed Boolean, while scale enable and image grade are Int.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface ComicSettings {
    @SettingPath(path = ["bcy_app_settings", "is_comic_available"])
    fun getIsComicAvailable(): Boolean

    @SettingPath(path = ["bcy_app_settings", "comic_scale_enable"])
    fun getComicScaleEnable(): Int

    @SettingPath(path = ["bcy_android_config", "comic_image_grade"])
    fun getComicImageGrade(): Int
}
