/*
 * Keeps a started service alive and, when the app's task is removed, stops every service recorded
 * in pendingServices. onStartCommand registers the broadcast receiver and touches
 * TaskRemovedWatcher.taskRemovedFile to start the file watch. onTaskRemoved deletes that file,
 * then stops each pending service twice: once on the work executor and once in the calling thread
 * after stopping itself.
 */
package com.bytedance.anti_survival_impl.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bytedance.anti_survival_impl.policy.PolicyExecutors
import com.bytedance.anti_survival_impl.utils.ExceptionReporter
import java.util.Stack

internal class AntiSurvivalService : Service() {
    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        AntiSurvivalReceiver.registerReceiver()
        // 拉起文件监听
        TaskRemovedWatcher.taskRemovedFile
        // START_NOT_STICKY means the system does not recreate this service after killing it.
        return Service.START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        ExceptionReporter.log(internal = false) { "get onTaskRemoved event in miui policy" }
        ExceptionReporter.log(internal = false) { "send other process onTaskRemoved event by FileObserver" }
        TaskRemovedWatcher.taskRemovedFile?.delete()
        // java.util.Stack iterates in push order, so the sequential stops below follow the same
        // order as the dispatch loop.
        val list = Stack<String>()
        // Null and empty names are skipped, since the receiver may have added a null service
        // extra.
        pendingServices.filterNotNull().filter { it.isNotEmpty() }.forEach {
            PolicyExecutors.workExecutor.execute(StopServiceRunnable(it))
            list.push(it)
        }
        // This service is stopped before the pending ones in the sequential pass.
        ServiceInterceptor.stopServiceByName(AntiSurvivalService::class.java.name)
        ExceptionReporter.log(internal = false) { "stopService ${AntiSurvivalService::class.java.name} sequentially in miui policy" }
        list.forEach {
            ServiceInterceptor.stopServiceByName(it)
            ExceptionReporter.log(internal = false) { "stopService $it sequentially in miui policy" }
        }
        super.onTaskRemoved(rootIntent)
    }

    private class StopServiceRunnable constructor(private val serviceName: String) : Runnable {
        override fun run() {
            ServiceInterceptor.stopServiceByName(serviceName)
            ExceptionReporter.log(internal = false) { "stopService $serviceName concurrently in miui policy" }
        }
    }

    companion object {
        var pendingServices = hashSetOf<String?>()
    }
}
