/*
 * Opens the main menu screen through a class looked up by name at runtime. It returns true once
 * the call returns and false if any step throws.
 */
package com.bytedance.awemeopen.domain.sparrow

import android.content.Context
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.util.ActivityUtil

object SparrowLauncher {

    @JvmStatic
    fun startMainMenu(context: Context): Boolean {
        try {
            // Loading by name means this code compiles without a dependency on that class.
            val aoSparrowEntranceClazz =
                Class.forName("com.bytedance.awemeopen.common.sparrow.AoSparrowEntrance")
            val bootMethod = aoSparrowEntranceClazz.getMethod("startMainMenuActivity",
                Context::class.java)
            // The null receiver only works if startMainMenuActivity is static.
            bootMethod.invoke(null, context)
            return true
        } catch (e: Throwable) {
            // Catching Throwable covers a missing class or method as well as errors inside the
            // launched code.
            AppLogger.logError("AoSparrow", e.stackTraceToString())
        }
        return false
    }
}
