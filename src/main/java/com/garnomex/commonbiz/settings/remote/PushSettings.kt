/*
 * Declares push getters. Five of them read Int fields nested three keys deep, under
 * bcy_android_config and then push_settings, so each of those paths lists all three keys.
 */
package com.garnomex.commonbiz.settings.remote

import com.garnomex.commonbiz.settings.SettingPath

interface PushSettings {
    @SettingPath(path = ["bcy_android_config", "push_settings", "forbid_auto_boot"])
    fun getForbidAutoBoot(): Int

    @SettingPath(path = ["bcy_android_config", "push_settings", "allow_push_daemon_monitor"])
    fun getAllowPushDaemonMonitor(): Int

    @SettingPath(path = ["bcy_android_config", "push_settings", "close_alarm"])
    fun getCloseAlarm(): Int

    @SettingPath(path = ["bcy_android_config", "push_settings", "native_keep_alive"])
    fun getNativeKeepAlive(): Int

    @SettingPath(path = ["bcy_android_config", "push_settings", "allow_push_job_service"])
    fun getAllowPushJobService(): Int

    /**
     * This getter sits in a different group, bcy_global_settings, and is typed String rather than
     * Int.
     */
    @SettingPath(path = ["bcy_global_settings", "push_host"])
    fun getPushHost(): String
}
