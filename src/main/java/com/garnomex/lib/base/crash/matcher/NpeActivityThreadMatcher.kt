/*
 * Recognises a NullPointerException thrown from ActivityThread.handleStopActivity anywhere in a
 * throwable's cause chain. isGuarded follows cause links from the given throwable and hands each
 * one to isNpeInStopActivity. That method rejects non-NPE types, then looks for a frame whose
 * class and method both equal the companion constants. getGuardName returns the fixed name
 * NPEActivityClientRecord. Each check calls the patch proxy through the shared changeQuickRedirect
 * first and returns its result when it is supported.
 */
package com.garnomex.lib.base.crash.matcher

import com.garnomex.lib.base.crash2.guard.CrashGuard
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NpeActivityThreadMatcher : CrashGuard() {

    override fun getGuardName(): String = EXCEPTION_NAME

    /**
     * For example, a RuntimeException whose cause is such an NPE returns true on the second loop
     * pass. Null input returns false at once.
     */
    override fun isGuarded(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23070)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var performException = e
        //不断向上查找cause
        while (performException != null) {
            if (isNpeInStopActivity(performException)) {
                return true;
            }
            performException = performException.cause;
        }
        return false;
    }

    private fun isNpeInStopActivity(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23071)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (e !is NullPointerException) {
            return false
        }
        val stackTrace: Array<StackTraceElement> = e.stackTrace
        if (stackTrace != null) {
            for (i in stackTrace.indices) {
                val traceElement = stackTrace[i] ?: continue
                if (traceElement.className == ACTIVITY_THREAD_CLASS_NAME
                    && traceElement.methodName == HANDLE_STOP_ACTIVITY_METHOD_NAME
                ) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val EXCEPTION_NAME = "NPEActivityClientRecord"

        const val ACTIVITY_THREAD_CLASS_NAME = "android.app.ActivityThread"

        const val HANDLE_STOP_ACTIVITY_METHOD_NAME = "handleStopActivity"
    }
}
