/*
 * Recognises a NullPointerException raised inside android.os.Message.toString by walking the cause
 * chain of the crash. isNpeInMessageToString is called once per link: it rejects anything that is
 * not an NPE, then compares each stack frame's class and method names to the companion constants.
 * getGuardName reports the stored guard name. Both methods try the patch proxy via
 * changeQuickRedirect first and return its answer when it is supported.
 */
package com.garnomex.lib.base.crash.matcher

import com.garnomex.lib.base.crash2.guard.CrashGuard
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NpeMessageToStringMatcher : CrashGuard() {

    override fun getGuardName(): String = EXCEPTION_NAME

    override fun isGuarded(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23072)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var performException = e
        //不断向上查找cause
        while (performException != null) {
            if (isNpeInMessageToString(performException)) {
                return true;
            }
            performException = performException.cause;
        }
        return false;
    }

    private fun isNpeInMessageToString(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23073)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (e !is NullPointerException) {
            return false
        }
        val stackTrace: Array<StackTraceElement> = e.stackTrace
        // Frames are scanned from the top of the stack downward, and the first matching frame ends
        // the scan. An empty trace yields false.
        if (stackTrace != null) {
            for (i in stackTrace.indices) {
                val traceElement = stackTrace[i] ?: continue
                if (traceElement.className == MESSAGE_CLASS_NAME
                    && traceElement.methodName == TO_STRING_METHOD_NAME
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

        const val EXCEPTION_NAME = "NPEObjectGetClass"

        const val MESSAGE_CLASS_NAME = "android.os.Message"

        const val TO_STRING_METHOD_NAME = "toString"
    }
}
