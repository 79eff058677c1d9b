/*
 * Runs a delegate Runnable, logging and swallowing any Exception it throws; Errors still
 * propagate.
 */
package com.bytedance.android.monitor.safe

import com.bytedance.android.monitor.util.ExceptionLogger

class SafeRunnable(private val delegate: Runnable):Runnable {
    override fun run() {
        try {
            delegate.run()
        }catch (e:Exception) {
            ExceptionLogger.log(e)
        }
    }
}
