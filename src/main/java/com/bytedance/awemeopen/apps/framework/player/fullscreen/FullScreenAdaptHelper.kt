/*
 * Reads the full-screen adapt flag from settings on every call and keeps the raw value in
 * cachedEnable.
 */
package com.bytedance.awemeopen.apps.framework.player.fullscreen

import com.bytedance.awemeopen.infra.base.settings.AoSettings2

object FullScreenAdaptHelper {

    const val SETTINGS_KEY = "ao_full_screen_adapt"

    var cachedEnable: Int? = null


    fun isFullScreenAdaptEnabled(): Boolean {



        val settings =
            AoSettings2.getSettingsByKey(SETTINGS_KEY)
        // A missing settings object or key both yield 0, which means off.
        val enable =
            settings?.optInt("enable_full_screen_adapt", 0) ?: 0

        cachedEnable = enable

        return enable == 1

    }
}
