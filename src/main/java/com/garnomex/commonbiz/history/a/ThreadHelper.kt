/*
 * Runs a task on the shared background executor and then posts a completion callback to the main
 * thread. runAsync submits runAndPost to BackgroundExecutor. runAndPost invokes the task, logs any
 * Exception, and in finally posts invokeTask(onFinish) to a Handler on the main Looper. Because
 * the executor has a single thread, tasks from all callers run strictly one after another, and
 * each onFinish is posted only after its own task has ended.
 */
package com.garnomex.commonbiz.history.a

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * INFO: 线程辅助工具
 */
internal class ThreadHelper {
    object TaskRunner {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 在后台线程执行 runnable，完成后在主线程回调 onFinish
         */
        fun runAsync(runnable: () -> Unit, onFinish: () -> Unit) {
            val patchRes = PatchProxy.proxy(
                arrayOf<Any?>(
                    runnable,
                    onFinish
                ), this, changeQuickRedirect, false, 19612
            )
            if (patchRes.isSupported) {
                return
            }
            // The Future returned by submit is discarded; exceptions are caught inside runAndPost
            // instead, which is what lets them reach the log.
            BackgroundExecutor.executor1.submit(Runnable { runAndPost(runnable, onFinish) })
        }

        private fun runAndPost(runnable: () -> Unit, onFinish: () -> Unit) {
            val patchRes =
                PatchProxy.proxy(
                    arrayOf<Any?>(
                        runnable,
                        onFinish
                    ), null, changeQuickRedirect, true, 19611
                )
            if (patchRes.isSupported) {
                return
            }
            // If this throws, the exception is logged and onFinish is still posted.
            try {
                runnable.invoke()
            } catch (e: Exception) {
                Log.e("ThreadHelper", "background task failed", e)
            } finally {
                mainHandler.post(Runnable { invokeTask(onFinish) })
            }
        }

        private fun invokeTask(task: () -> Unit) {
            val patchRes = PatchProxy.proxy(
                arrayOf<Any?>(
                    task
                ), null, changeQuickRedirect, true, 19613
            )
            if (patchRes.isSupported) {
                return
            }
            task.invoke()
        }
    }

    companion object {
        val instance = TaskRunner

        fun execute(runnable: () -> Unit, onFinish: () -> Unit) = TaskRunner.runAsync(runnable, onFinish)

        /**
         * Bound to the main Looper when the companion is initialised, so every posted onFinish
         * runs on the main thread whichever thread called execute.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
