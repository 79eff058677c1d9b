/*
 * Declares one getter returning the top-level download_sdk_settings entry as a nullable String.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface DownloadSdkSettings {

    @SettingPath(path = ["download_sdk_settings"])
    fun getDownloadSdkSettings(): String?
}
