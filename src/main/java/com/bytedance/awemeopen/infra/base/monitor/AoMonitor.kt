package com.bytedance.awemeopen.infra.base.monitor

import com.bytedance.awemeopen.servicesapi.event.AoEventService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONObject

/**
 * Monitor events of the SDK: the name, a status code and optional extra values, sent through the
 * host's event service.
 */
object AoMonitor {

    @JvmStatic
    fun monitorEvent(serviceName: String, status: Int, extra: JSONObject?) {
        val params = JSONObject(extra?.toString() ?: "{}").put("status", status)
        BdpManager.getInstance().getService(AoEventService::class.java)?.sendEvent(serviceName, params)
    }
}
