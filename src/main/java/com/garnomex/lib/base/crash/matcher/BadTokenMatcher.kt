/*
 * Recognises a WindowManager.BadTokenException thrown while a toast window is shown. isGuarded
 * walks the throwable and its cause chain and passes each link to isBadTokenStack, which checks
 * the type and then scans the stack frames for Toast$TN.handleShow. getGuardName reports the fixed
 * name from the companion. Both checks first call the patch proxy with the shared
 * changeQuickRedirect field and return its result when it is supported.
 */
package com.garnomex.lib.base.crash.matcher

import android.view.WindowManager
import com.garnomex.lib.base.crash2.guard.CrashGuard
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BadTokenMatcher : CrashGuard() {

    override fun getGuardName(): String = EXCEPTION_NAME

    /**
     * Returns true on the first link of the cause chain that matches. A null throwable, or a chain
     * with no match, gives false.
     */
    override fun isGuarded(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23068)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var performException = e
        //不断向上查找cause
        while (performException != null) {
            if (isBadTokenStack(performException)) {
                return true;
            }
            performException = performException.cause;
        }
        return false;
    }

    private fun isBadTokenStack(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23069)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (e !is WindowManager.BadTokenException) {
            return false
        }
        val stackTrace: Array<StackTraceElement> = e.stackTrace
        if (stackTrace != null) {
            for (i in stackTrace.indices) {
                // A frame matches only if its class is exactly Toast$TN and its method is
                // handleShow. The $ form is the binary name of Toast's nested TN class.
                val traceElement = stackTrace[i] ?: continue
                if (traceElement.className == TOAST_CLASS_NAME
                    && traceElement.methodName == HANDLE_SHOW_METHOD_NAME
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

        const val EXCEPTION_NAME = "BadTokenExceptionAddWindow"

        const val TOAST_CLASS_NAME = "android.widget.Toast\$TN"

        const val HANDLE_SHOW_METHOD_NAME = "handleShow"

    }
}
