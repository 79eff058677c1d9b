/*
 * Routes work to the compute, IO, legacy and delayed executors of an AoThreadService that is
 * looked up through BdpServiceLocator on first use. Each Runnable overload and its lambda
 * counterpart go to the same executor. runOnAsyncIfMain decides by thread: on the main looper the
 * task is sent to the IO executor, and on any other thread it runs inline on the caller.
 */
package com.bytedance.awemeopen.infra.base.task

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService

object AoPool {

    private val service: AoThreadService by lazy {
        BdpServiceLocator.getService(AoThreadService::class.java)
    }

    @JvmStatic
    fun isOnMain(): Boolean {
        // A thread without a Looper gets null from myLooper, so it counts as not being the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    @JvmStatic
    fun execute(task: Runnable) {
        service.executeCompute(task)
    }

    @JvmStatic
    fun executeLambda(task: () -> Unit) {
        service.executeCompute(task)
    }

    @JvmStatic
    fun scheduleLambda(task: () -> Unit) {
        service.executeIo(task)
    }

    @JvmStatic
    fun schedule(task: Runnable) {
        service.executeIo(task)
    }

    @JvmStatic
    fun enqueueLambda(task: () -> Unit) {
        service.executeLegacy(task)
    }

    @JvmStatic
    fun enqueue(task: Runnable) {
        service.executeLegacy(task)
    }

    @JvmStatic
    fun executeLambdaDelayed(task: () -> Unit, delay: Long) {
        // The lambda is wrapped in a fresh LambdaRunnable, so the caller holds no reference to the
        // Runnable that is queued.
        service.executeDelayed(
            LambdaRunnable(
                task
            ), delay)
    }

    @JvmStatic
    fun executeDelayed(task: Runnable, delay: Long) {
        service.executeDelayed(task, delay)
    }

    @JvmStatic
    fun removeTask(task: Runnable) {
        service.executeNetwork(task)
    }

    @JvmStatic
    fun runOnAsyncIfMain(task: () -> Unit): Int {
        return runOnAsyncIfMain(null, task)
    }

    @JvmStatic
    fun runOnAsyncIfMain(owner: LifecycleOwner?, task: () -> Unit): Int {
        if (isOnMain()) {
            scheduleLambda(task)
        } else {
            task()
        }

        return 0
    }

}
