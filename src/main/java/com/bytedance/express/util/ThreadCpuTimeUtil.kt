package com.bytedance.express.util

import android.os.SystemClock
import java.lang.reflect.Method

object ThreadCpuTimeUtil {
    private val CLOCK_CLASS: Class<SystemClock> = SystemClock::class.java

    // The reflective lookup is done once, the first time the method is needed.
    private val THREAD_TIME_METHOD: Method? by lazy {
        try {
            CLOCK_CLASS.getMethod("currentThreadTimeMicro")
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Returns 0 when the method is missing, returns a non-Long or throws, so 0 can mean either no
     * cost or no reading.
     */
    @JvmStatic
    fun currentThreadCpuTimeMicros(): Long {
        //线程 cpu 耗时
        return try {
            (THREAD_TIME_METHOD?.invoke(null) as? Long) ?: 0L
        } catch (e: Throwable) {
            0L
        }
    }
}
