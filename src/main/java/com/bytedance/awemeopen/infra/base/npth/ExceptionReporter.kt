/*
 * Sends SDK errors to crash-monitoring services obtained from BdpManager. On first access, the
 * object registers the SDK version as a tag and as custom params with the npth service.
 * reportError reports each error twice: once through the ensure service with a combined message
 * and parameter map, and once as an ao_special_error event. In the local test environment, a p0
 * error also causes a delayed crash. reportAwemeObjNull is a preset p0 wrapper for one error type.
 */
package com.bytedance.awemeopen.infra.base.npth

import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.event.AoEventReporter
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.util.ActivityUtil
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService
import com.bytedance.awemeopen.servicesapi.npth.AoNpthService
import com.bytedance.awemeopen.servicesapi.npth.NpthCrashCallback
import com.bytedance.bdp.bdpbase.manager.BdpManager

object ExceptionReporter {
    private val TAG = ExceptionReporter::class.java.simpleName
    var sdkTag = "aosdk"
        private set

    /**
     * Resolved once, when the object is initialized. These properties must be declared before the
     * init block, because Kotlin runs initializers in order and reportEnvironment uses
     * npthService.
     */
    private val npthService =
        BdpManager.getInstance().getService(AoNpthService::class.java)
    private val ensureService = BdpManager.getInstance().getService(AoEnsureService::class.java)

    init {
        reportEnvironment()
        sdkTag = "aosdk"
    }

    fun getTag(): String {
        return TAG
    }

    /**
     * sign defaults to empty. throwable defaults to a new Throwable created at the call, so its
     * stack points to the caller.
     */
    fun reportError(
        priority: ErrorPriority,
        type: String,
        sign: String = "",
        errInfo: String,
        throwable: Throwable = Throwable()
    ) {
        val extra = hashMapOf(
            "priority" to priority.priorityNum.toString(),
            "type" to type, "sign" to sign, "errInfo" to errInfo
        )
        // For example, p0 with type x and sign y gives aosdk_p0_x_y. An empty sign leaves a
        // trailing underscore.
        val extraMsg = "${sdkTag}_${priority.name}_${type}_${sign}"
        ensureService.catchEnsureWithParams(throwable, extraMsg, extra)
        reportSpecialError(priority.priorityNum, type, sign, errInfo, throwable)

        // 本地测试环境下，p0 错误延迟抛出异常
        if (AppEnv.isLocalTestEnv() && priority == ErrorPriority.p0) {
            // The exception is thrown on a pool thread after 3000 ms, so reportError returns first
            // and the crash appears apart from the caller's code.
            AoPool.executeLambdaDelayed({
                throw Exception(extraMsg, throwable)
            }, 3000L)
        }
    }

    private fun reportEnvironment() {
        // Failures are only logged, so a failing service does not make the object's initialization
        // throw.
        try {
            addTag(313526, AppEnv.getSdkFullVersion())
            addCustomParams(
                hashMapOf(
                    "aosdk_version" to AppEnv.getSdkVersionName3Digit(),
                    "aosdk_full_version" to AppEnv.getSdkFullVersion()
                )
            )
        } catch (t: Throwable) {
            AppLogger.logError(TAG, t)
        }
    }

    private fun addTag(appId: Int, tag: String) {
        npthService.registerSdk(appId, tag)
    }

    private fun addCustomParams(params: Map<String, String>) {
        npthService.addTags(params)
    }

    private fun addCustomTags(tags: Map<String, String>) {
        npthService.addAttachUserData(tags)
    }

    private fun setCallback(callback: NpthCrashCallback) {
        npthService.registerCrashCallback(callback)
    }

    private fun addCustomExtras(extras: Map<String, Any>) {
        npthService.setRuntimeParams(extras)
    }

    private fun reportSpecialError(
        priority: Int,
        type: String,
        sign: String,
        errInfo: String,
        throwable: Throwable
    ) {
        AoEventReporter.builder("ao_special_error")
            .withParam("priority", priority)
            .withParam("type", type)
            .withParam("sign", sign)
            .withParam("err_info", errInfo)
            .withParam("throwable", throwable)
            .build()
            .report()
    }

    fun reportAwemeObjNull(e: Exception, extraMsg: String, awemeJson: String) {
        val errInfo = e.stackTraceToString()
        // Uses the stack frame at index 2 as the sign. Stacks with two or fewer frames give an
        // empty sign.
        val sign = if (e.stackTrace.size > 2) e.stackTrace[2].toString() else ""
        reportError(
            ErrorPriority.p0,
            "aweme_obj_null",
            sign,
            "exception stack:$errInfo, awemeJson: $awemeJson extraMsg: $extraMsg",
            e
        )
    }

}
