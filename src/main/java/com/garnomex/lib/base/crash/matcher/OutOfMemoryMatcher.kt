/*
 * Recognises an OutOfMemoryError at any depth of a throwable's cause chain and reports the guard
 * name OutOfMemoryError. isGuarded calls the patch proxy first, then tests each cause in turn with
 * isOutOfMemory.
 */
package com.garnomex.lib.base.crash.matcher

import com.garnomex.lib.base.crash2.guard.CrashGuard
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class OutOfMemoryMatcher : CrashGuard() {

    override fun getGuardName(): String = EXCEPTION_NAME

    override fun isGuarded(e: Throwable?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect,
            false, 23074)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var performException = e
        //不断向上查找cause
        while (performException != null) {
            if (isOutOfMemory(performException)) {
                return true;
            }
            performException = performException.cause;
        }
        return false;
    }

    /**
     * This is a plain type test with no proxy call and no stack scan. Subclasses of
     * OutOfMemoryError match too, and null gives false.
     */
    private fun isOutOfMemory(e: Throwable?): Boolean {
        return e is OutOfMemoryError
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val EXCEPTION_NAME = "OutOfMemoryError"
    }
}
