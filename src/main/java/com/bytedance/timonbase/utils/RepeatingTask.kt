/*
 * Runs a task on the shared background HandlerThread, re-posting it after each run while running
 * stays true; stop clears the flag and pending posts.
 */
package com.bytedance.timonbase.utils

import android.os.Handler

class RepeatingTask(private val intervalMs: Long, private val task: () -> Unit) {
    @Volatile
    private var running = false

    private val handler by lazy {
        Handler(TimonThreadHelper.getBackgroundThread().looper)
    }

    fun start() {
        running = true
        schedule()
    }

    fun stop() {
        running = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Each run is posted intervalMs after the previous one finishes, so the real period is
     * intervalMs plus the task time.
     */
    private fun schedule() {
        handler.postDelayed({
            task()
            if (running) schedule()
        }, intervalMs)
    }
}
