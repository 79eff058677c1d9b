package com.bytedance.anti_survival_impl.utils

import java.lang.reflect.Method

/**
 * Finds the activity manager's binder methods that the service interceptor calls on its captured target.
 */
internal object AndroidServiceReflector {
    @JvmStatic
    @Throws(ReflectiveOperationException::class)
    fun getUnbindServiceMethod(): Method {
        val connectionClass = Class.forName("android.app.IServiceConnection")
        return Class.forName("android.app.IActivityManager").getMethod("unbindService", connectionClass)
    }
}
