package com.garnomex.biz.user

import com.bytedance.framwork.core.monitor.MonitorUtils
import org.json.JSONObject

/**
 * Reports how a phone-change verification ended: status 1 for success, else the error code, with the
 * verification method (password, third_auth).
 */
object FollowStatReporter {

    @JvmStatic
    fun report(status: Int, method: String) {
        val category = JSONObject().put("verify_method", method)
        MonitorUtils.monitorStatusAndDuration("bcy_mobile_change_verify", status, category, null)
    }
}
