/*
 * Holds one lazily created background HandlerThread that starts on first access, plus lazy IO and
 * main coroutine scopes for delayed tasks and a main-thread check.
 */
package com.bytedance.timonbase.utils

import android.os.HandlerThread
import android.os.Looper
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TimonThreadHelper {
    /**
     * The renamed JVM getter avoids a signature clash with getBackgroundThread, since both would
     * otherwise compile to the same method.
     */
    @get:JvmName("backgroundThreadValue")
    private val backgroundThread: HandlerThread by lazy {
        HandlerThread("tm_handler_thread").apply {
            start()
        }
    }

    fun getBackgroundThread(): HandlerThread {
        return backgroundThread
    }

    private val ioScope by lazy {
        CoroutineScope(Dispatchers.IO +
                CoroutineName("timon-io"))
    }

    private val mainScope by lazy {
        CoroutineScope(Dispatchers.Main +
                CoroutineName("timon-main"))
    }

    /**
     * A delay of zero or less resumes immediately. The scope is never cancelled in this code, so
     * queued tasks outlive their callers.
     */
    fun runOnIoDelayed(delayMs: Long = 0, task: () -> Unit) {
        ioScope.launch {
            delay(delayMs)
            task()
        }
    }

    fun runOnMainDelayed(delayMs: Long = 0L, task: () -> Unit) {
        mainScope.launch {
            delay(delayMs)
            task()
        }
    }

    /**
     * Compares thread identity against the thread bound to the main Looper.
     */
    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

}
