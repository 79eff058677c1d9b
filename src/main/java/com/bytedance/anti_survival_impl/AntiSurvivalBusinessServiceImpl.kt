/*
 * Implements the anti-survival service by forwarding every call to the shared ServiceProxyManager
 * instance, which holds the redirect, hook and flag state. startAutoStartMonitor hands
 * AutoStartReporter to initAudit, so auto-start reports then flow through the reporter: each JSON
 * string is logged, parsed and sent as an auto_start_event.
 */
package com.bytedance.anti_survival_impl

import android.app.Application

import com.bytedance.anti_survival_apip.IAntiSurvivalBusinessService
import com.bytedance.bdauditsdkbase.ServiceProxyManager
import com.bytedance.bdauditsdkbase.launchmonitor.LaunchMonitor2
import com.bytedance.timonbase.TimonLog
import com.bytedance.timonbase.report.ReportHelper

import org.json.JSONObject

class AntiSurvivalBusinessServiceImpl: IAntiSurvivalBusinessService {

    override fun setRedirectServiceInfo(
        service: String,
        processName: String
    ) {
        ServiceProxyManager.getInstance()
                .addRedirect(service, processName)
    }

    override fun startAutoStartMonitor(application: Application) {
        ServiceProxyManager.getInstance()
                .initAudit(application, AutoStartReporter)
    }

    override fun hookJobScheduleService() {
        ServiceProxyManager.getInstance().hookJobScheduler()
    }

    override fun hookAlarmService() {
        ServiceProxyManager.getInstance().hookAlarmManager()
    }

    override fun setClosePushServiceProxy(enable: Boolean) {
        ServiceProxyManager.getInstance().isPushProcessEnabled = enable
    }


    override fun setGetContentProviderIntercept(enable: Boolean) {
        ServiceProxyManager.getInstance().isPushProcessDisabled = enable
    }

    override fun businessName(): String {
        return "anti_survival"
    }

    /**
     * A stateless object, so the same reporter instance serves every initAudit call.
     */
    private object AutoStartReporter : LaunchMonitor2.JsonReporter {
        override fun onReport(report: String) {
            TimonLog.debug("AutoStartMonitor", "report: $report")
            // A malformed report string makes JSONObject throw JSONException, so nothing is
            // reported and the exception leaves onReport.
            val json = JSONObject(report)
            ReportHelper.report("auto_start_event", json, null)
        }
    }

}
