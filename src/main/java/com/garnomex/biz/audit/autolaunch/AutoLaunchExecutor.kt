/*
 * Provides one lazily built single-thread executor shared by the main-process services, so all
 * work they queue runs one task at a time in submission order.
 */
package com.garnomex.biz.audit.autolaunch

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Single background thread shared by the main-process services.
 */
object AutoLaunchExecutor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    val singleExecutor: ExecutorService
        get() {
            val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2246)
            if (proxy.isSupported) return proxy.result as ExecutorService
            return executorLazy.value
        }

    /**
     * Built on the first read of singleExecutor. A supported patch result replaces the executor;
     * otherwise one thread is created and kept for the life of the process.
     */
    private val executorLazy = lazy<ExecutorService> {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 2245)
        if (proxy.isSupported) {
            return@lazy proxy.result as ExecutorService
        }
        Executors.newSingleThreadExecutor()
    }
}
