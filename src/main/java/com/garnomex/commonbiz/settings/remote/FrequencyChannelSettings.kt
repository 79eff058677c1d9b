/*
 * Declares one getter typing frequency_channel_list under bcy_android_config as a nullable list of
 * Strings.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface FrequencyChannelSettings {

    @SettingPath(path = ["bcy_android_config", "frequency_channel_list"])
    fun getFrequencyChannelList(): List<String>?
}
