/*
 * Sends one mp_settings_opt_result event for each call, with its six values under snake_case keys.
 * When no AoEventService is registered, getService returns null and the event is dropped silently.
 */
package com.bytedance.awemeopen.infra.plugs.settings

import com.bytedance.awemeopen.servicesapi.event.AoEventService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONObject

/**
 * Settings events, sent through the host's event service.
 */
object AoSettingsReporter {

    fun mpSettingsOptResult(
        bdpAppId: String,
        duration: Long,
        key: String,
        result: String,
        settingsTime: Long,
        delay: Long
    ) {
        val params = JSONObject()
            .put("bdp_app_id", bdpAppId)
            .put("duration", duration)
            .put("key", key)
            .put("result", result)
            .put("settings_time", settingsTime)
            .put("delay", delay)
        BdpManager.getInstance().getService(AoEventService::class.java)?.sendEvent("mp_settings_opt_result", params)
    }
}
