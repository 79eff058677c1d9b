/*
 * Moves the parent download notification service's startup off the calling thread. onCreate
 * submits the parent onCreate to the shared single-thread executor and keeps its Future, and
 * onStartCommand queues the parent onStartCommand on the same executor. Since that executor has
 * one thread and onCreate is called first, queued start commands run after the create. onBind
 * waits on the stored Future before delegating.
 */
package com.garnomex.biz.audit.autolaunch

import android.content.Intent
import android.os.IBinder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * Runs the parent service's onCreate and onStartCommand on the shared background thread;
 * onBind waits until the background onCreate has finished.
 */
class MainProcessDownloadNotificationService : DownloadNotificationService() {
    /**
     * Set by onCreate and read by onBind. It stays null if a patch handled onCreate, and then
     * onBind does not wait.
     */
    var createTask: Future<*>? = null
    override fun onCreate() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2250).isSupported) return
        createTask = AutoLaunchExecutor.singleExecutor.submit(Runnable {
            if (PatchProxy.proxy(arrayOf<Any>(this), null, changeQuickRedirect, true, 2249).isSupported) return@Runnable
            super@MainProcessDownloadNotificationService.onCreate()
        })
    }

    override fun onBind(intent: Intent): IBinder? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(intent), this, changeQuickRedirect, false, 2248)
        if (proxy.isSupported) return proxy.result as IBinder?
        try {
            // Blocks the binding thread until the queued create has finished. An exception from
            // the parent create or an interrupt is ignored, and the parent onBind still runs.
            createTask?.get()
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        }
        return super.onBind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(intent, flags, startId), this, changeQuickRedirect, false, 2251)
        if (proxy.isSupported) return proxy.result as Int
        AutoLaunchExecutor.singleExecutor.execute {
            if (PatchProxy.proxy(arrayOf<Any?>(this, intent, flags, startId), null, changeQuickRedirect, true, 2247).isSupported) return@execute
            super@MainProcessDownloadNotificationService.onStartCommand(intent, flags, startId)
        }
        // Returned at once, before the queued parent call has run, so the parent's own return
        // value is discarded. The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
