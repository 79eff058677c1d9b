/*
 * Declares four string-valued remote settings, two in each of two config groups. Each @SettingPath
 * lists the key path from the group down to the field, such as bcy_android_config then
 * force_empty_service_list.
 */
package com.garnomex.biz.audit.settings

import com.garnomex.commonbiz.settings.SettingPath

/**
 * Remote settings read by the audit module.
 */
interface AuditSettings {

    @SettingPath(path = ["bcy_android_config", "force_empty_service_list"])
    fun getForceEmptyServiceList(): String

    @SettingPath(path = ["bcy_android_config", "self_launch_prevent_list"])
    fun getSelfLaunchPreventList(): String

    @SettingPath(path = ["bcy_helios_settings_android", "timon_config"])
    fun getTimonConfig(): String

    @SettingPath(path = ["bcy_helios_settings_android", "timon_ruler_config"])
    fun getTimonRulerConfig(): String
}
