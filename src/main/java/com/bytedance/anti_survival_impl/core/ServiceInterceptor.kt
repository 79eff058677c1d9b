/*
 * Swallows start and bind requests for this package's own service components once a task-removed
 * event has been handled, and rewrites requests for listed services to main-process replacements.
 * Callers record started intents through addStoppableIntent and bound connections through
 * putBoundConnection. Later, onTaskRemoved drains both: each connection is unbound through a
 * reflected method on serviceTarget, and each intent is stopped through the application context.
 * interceptActive, serviceTarget and the two collections are shared across threads, which is why
 * they are volatile or concurrent. onTaskRemoved does nothing until serviceTarget is set, and
 * interceptStartService returns true only after onTaskRemoved has run.
 */
package com.bytedance.anti_survival_impl.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.bytedance.anti_survival_impl.AntiSurvivalLifecycleServiceImpl
import com.bytedance.anti_survival_impl.policy.SurvivalSwitch
import com.bytedance.anti_survival_impl.utils.AndroidServiceReflector
import com.bytedance.anti_survival_impl.utils.ExceptionReporter
import com.bytedance.helios.statichook.hook.HookBuilder
import com.bytedance.helios.statichook.hook.HookExtraInfo
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * App's Service Component Restriction
 */
internal object ServiceInterceptor {
    const val TAG = "AntiSurvival"

    /**
     * Only onTaskRemoved sets this, and nothing here clears it, so once it is true every later
     * start or bind to this package is intercepted.
     */
    @Volatile
    var interceptActive = false
    /**
     * This is the receiver passed to the reflected unbind method. onTaskRemoved returns early
     * while it is null and clears it after a drain that completes without a reflective failure, so
     * a repeat call does nothing.
     */
    @Volatile
    var serviceTarget: Any? = null

    /**
     * Keys are fully qualified service class names. Values are replacement class names, which are
     * resolved inside this package through ComponentName(context, ...).
     */
    val keepaliveServiceMap by lazy {
        mapOf(
            "com.bytedance.common.wschannel.server.WsChannelService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessWsChannelService",
            "com.bytedance.common.wschannel.client.WsClientService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessWsClientService",
            "com.taobao.accs.ChannelService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessChannelService",
            "com.bytedance.common.process.service.CrossProcessServiceForPushService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessCrossProcessServiceForPushService",
            "com.ss.android.message.NotifyService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessNotifyService",
            "com.taobao.accs.data.MsgDistributeService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessMsgDistributeService",
            "com.xiaomi.push.service.XMPushService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessXMPushService",
            "com.ss.android.message.log.LogService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessLogService",
            "com.umeng.message.UmengIntentService" to
                    "com.bytedance.bdauditsdkbase.keepalive.MainProcessUmengIntentService",
        )
    }

    val packageName by lazy { application.packageName }
    /**
     * appContext must be set before the first access of this or of packageName, or the !! throws
     * NullPointerException.
     */
    val application by lazy {
        AntiSurvivalLifecycleServiceImpl.appContext!!
    }

    /**
     * Intercept startService, bindService to this package once onTaskRemoved has been handled.
     * Return true if intercept succeeded
     */
    fun interceptStartService(context: Context?, intent: Intent?): Boolean {
        // When the switch file is absent this returns false before any other check, so nothing is
        // ever intercepted.
        if (!SurvivalSwitch.enableFileExists) return false
        val component = intent?.component ?: return false
        if (context == null) return false

        val className = component.className
        // Explicit components of other packages always pass through: an intent for another
        // package's service returns false even after task removal.
        if (interceptActive && packageName == component.packageName) {
            ExceptionReporter.log(true) { "intercept startService/bindService $className" }
            return true
        }
        return false
    }

    /**
     * Redirect some services of this package to their main process counterparts.
     */
    fun redirectService(context: Context?, intent: Intent?) {
        if (!SurvivalSwitch.enableFileExists) return
        val component = intent?.component ?: return
        if (context == null || intent == null) return

        val className = component.className
        if (packageName != component.packageName) return

        // Only exact class-name matches are rewritten. The new component takes its package from
        // context, not from the original intent.
        if (keepaliveServiceMap.containsKey(className)) {
            intent.component = ComponentName(context, keepaliveServiceMap.getValue(className))
            ExceptionReporter.log(false) { "redirect startService/bindService from $className to ${intent.component!!.className}" }
        }
    }

    /**
     * Iterating a copy-on-write set works on a snapshot, so adds during onTaskRemoved do not
     * disturb the drain. add returns false when the intent is already held.
     */
    var stoppableIntents: MutableSet<Intent> = CopyOnWriteArraySet()
    /**
     * Record intent which has been startService.
     */
    fun addStoppableIntent(intent: Intent): Boolean {
        val result = stoppableIntents.add(intent)

        AntiSurvivalReceiver.notifyIntentChanged(intent)
        return result
    }

    /**
     * Entries are keyed by Intent.toString(). A second bind whose intent prints the same replaces
     * the earlier connection, and put returns the replaced one.
     */
    var boundConnections: MutableMap<String, Any?> = ConcurrentHashMap()
    /**
     * Record serviceConnection which has been bindService.
     */
    fun putBoundConnection(intent: Intent, conn: Any?): Any? {
        val result = boundConnections.put(intent.toString(), conn)

        AntiSurvivalReceiver.notifyIntentChanged(intent)
        return result
    }

    /**
     * Stop the service of this package with the given class name.
     */
    fun stopServiceByName(className: String?): Intent? {
        if (className == null) return null
        // The explicit intent names this package plus className. It is returned so callers can
        // reuse it, for example to restart the same service.
        val restartIntent = Intent().also {
            it.component = ComponentName(packageName, className)
        }
        application.stopService(restartIntent)

        return restartIntent
    }

    /**
     * Unbind recorded connections and stop recorded services after the task has been removed.
     */
    fun onTaskRemoved() {
        if (serviceTarget == null) {
            return
        }
        ExceptionReporter.log(false) { "launch onTaskRemoved" }
        interceptActive = true

        // Intercept mode is switched on above even when nothing was recorded.
        if (boundConnections.isEmpty() && stoppableIntents.isEmpty()) {
            return
        }

        try {
            // The loop iterates a copy so entries can be removed from the live map along the way.
            // Entries with an empty key or a null connection are skipped and stay recorded.
            HashMap(boundConnections)
                .filter { it.key.isNotEmpty() && it.value != null }
                .forEach { entry ->
                    ExceptionReporter.log(false) { "force unbindService $entry in onTaskRemoved" }
                    invokeMethod(
                        AndroidServiceReflector.getUnbindServiceMethod(),
                        serviceTarget, arrayOf(entry.value)
                    )
                    boundConnections.remove(entry.key)
                }

            // This also iterates a snapshot; null intents are skipped.
            HashSet(stoppableIntents).filterNotNull().forEach { intent ->
                ExceptionReporter.log(false) { "force stopService $intent in onTaskRemoved" }
                application.stopService(intent)
                stoppableIntents.remove(intent)
            }
            // This is reached only if no reflective call threw. After a
            // ReflectiveOperationException, serviceTarget stays set and unprocessed entries stay
            // recorded, so a later call retries them.
            serviceTarget = null
        } catch (e: ReflectiveOperationException) {
            ExceptionReporter.report(e)
        }
    }

    /**
     * The reflective call goes through the hook framework first. If preInvoke asks to intercept,
     * its return value stands in for the real call; otherwise Method.invoke runs with args spread
     * as separate arguments.
     */
    private fun invokeMethod(method: Method, obj: Any?, args: Array<Any?>): Any? {
        val hookResult = HookBuilder().preInvoke(
            110000,
            "java/lang/reflect/Method",
            "invoke",
            method,
            arrayOf(obj, args),
            "java.lang.Object",
            HookExtraInfo(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"))

        return if (hookResult.shouldIntercept()) {
            hookResult.returnValue()
        } else {
            method.invoke(obj, *args)
        }
    }
}
