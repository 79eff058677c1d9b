/*
 * Hooks API calls on both sides of their execution. preInvoke hands each call to the superclass
 * handler and then, unless the hook's extra info asks to skip reporting, sends a ReportEvent with
 * that result's intercepted flag. Api 101303 is gated on both sides: when reporting is off or it
 * has no keyed cache entry, preInvoke returns its own result without calling the superclass, and
 * postInvoke skips the superclass as well. A ContainerBridgeModule is created for each call and
 * supplies the current page link to the report.
 */
package com.bytedance.timon_monitor_impl

import com.bytedance.helios.sdk.ApiHookHandler
import com.bytedance.helios.sdk.HeliosEnvImpl
import com.bytedance.helios.statichook.hook.HookExtraInfo
import com.bytedance.helios.statichook.hook.HookResult
import com.bytedance.ruler.Ruler
import com.bytedance.timonbase.TimonState
import com.bytedance.timonbase.apicache.ApiCache
import com.bytedance.timonbase.report.bridge.ContainerBridgeModule
import com.bytedance.timonbase.report.monitor.ReportEvent
import com.bytedance.timonbase.report.monitor.ReportManager
import com.bytedance.timonbase.utils.TimonThreadHelper

class HeliosHookMonitor : ApiHookHandler() {

    override fun preInvoke(
        api: Int,
        clazzName: String?,
        methodName: String?,
        obj: Any?,
        args: Array<out Any>?,
        thread: String?,
        extraInfo: HookExtraInfo?
    ): HookResult {
        val businessModule = ContainerBridgeModule()

        // Api 101303 is only handled while reporting is on and the api has a cached entry
        if (api == 101303) {
            val needReport = TimonState.reportEnabled
                    && ApiCache.instance.getKeyedCache(api.toString()) != null
            // Returns a freshly built result at once, so for this call neither the superclass
            // handler nor reportResult runs.
            if (!needReport) return HookResult(false, null)
            return super.preInvoke(
                api,
                clazzName,
                methodName,
                obj,
                args,
                thread, extraInfo
            ).also {
                // A null extraInfo counts as not skipping, so calls without extra info are
                // reported whenever ReportManager is enabled.
                if (extraInfo == null || !extraInfo.skipReport()) {
                    reportResult(api, it, businessModule)
                }
            }
        }
        // Every api other than 101303 always goes through the superclass, and its result is
        // returned unchanged after the optional report.
        return super.preInvoke(api, clazzName, methodName, obj, args, thread, extraInfo).also {
            if (extraInfo == null || !extraInfo.skipReport()) {
                reportResult(api, it, businessModule)
            }
        }
    }

    private fun reportResult(api: Int, result: HookResult, module: ContainerBridgeModule) {
        // This is ReportManager's own switch, checked apart from TimonState.reportEnabled, which
        // gates only api 101303.
        if (ReportManager.isEnabled().not()) return
        val isMainThread = HeliosEnvImpl.get().isMainThread()
        // Two main-thread readings are sent, one from the Helios environment and one from
        // TimonThreadHelper, and the fourth argument is always false.
        ReportManager.report(
            ReportEvent(
                api,
                Ruler.currentState(),
                isMainThread,
                false,
                TimonThreadHelper.isMainThread(),
                result.intercepted(),
                module.currentPageLink()
            )
        )
    }

    override fun postInvoke(
        api: Int,
        clazz: String?,
        methodName: String?,
        target: Any?,
        args: Array<out Any>?,
        stackTrace: Any?,
        extraInfo: HookExtraInfo?,
        result: Boolean
    ) {
        // By operator precedence this reads api != 101303 || (reportEnabled && cache present), so
        // other apis always reach the superclass and 101303 reaches it only when both checks hold,
        // the same gate preInvoke uses.
        if (api != 101303 || TimonState.reportEnabled &&
                ApiCache.instance.getKeyedCache(api.toString()) != null) {
            super.postInvoke(
                api,
                clazz,
                methodName,
                target,
                args,
                stackTrace,
                extraInfo,
                result
            )
        }
    }
}
