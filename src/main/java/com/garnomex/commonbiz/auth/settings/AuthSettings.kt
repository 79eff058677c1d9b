/*
 * Declares settings that are read through getters, each bound by SettingPath to a path of keys;
 * the last getter returns the whole global settings group as a string.
 */
package com.garnomex.commonbiz.auth.settings

import com.garnomex.commonbiz.settings.SettingPath

interface AuthSettings {

    @get:SettingPath(path = ["bcy_global_settings", "cert_desc"])
    val certDesc: String?
    @get:SettingPath(path = ["bcy_android_config", "qq_app_id"])
    val qqAppId: String?
    @get:SettingPath(path = ["bcy_android_config", "sec_report_cold_start_delay"])
    val secReportColdStartDelay: Int
    @get:SettingPath(path = ["bcy_global_settings"])
    val globalSettings: String?
}
