/*
 * Four static ensureNotReachHere overloads forward nothing, a message, a throwable, or both to the
 * matching b.a overload. Each one first offers the call to PatchProxy.proxy, and each swallows any
 * Throwable, so a caller never sees a failure from reporting. The overloads share only
 * changeQuickRedirect and keep no other state, so they can be called in any order.
 */
package com.garnomex.lib.base.monitor

import com.bytedance.article.common.monitor.stack.b
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BcyExceptionMonitor {
    companion object {
        /**
         * Every overload below passes this redirect to PatchProxy.proxy; it starts as null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun ensureNotReachHere() {
            // When PatchProxy.proxy reports isSupported, the call ends here and b.a is never
            // reached; the empty array matches this overload having no arguments.
            if (PatchProxy.proxy(
                    arrayOf<Any>(),
                    this,
                    changeQuickRedirect,
                    false,
                    23009
                ).isSupported
            ) {
                return
            }
            // Any Throwable from b.a, including Errors, is caught and dropped, so calling this
            // from a path that should be unreachable cannot itself throw.
            try {
                b.a()
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        fun ensureNotReachHere(msg: String) {
            // msg goes to PatchProxy.proxy in the argument array before b.a(msg) can run.
            if (PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 23007).isSupported) {
                return
            }
            try {
                b.a(msg)
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        fun ensureNotReachHere(t: Throwable) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(t),
                    this,
                    changeQuickRedirect,
                    false,
                    23008
                ).isSupported
            ) {
                return
            }
            try {
                b.a(t)
            } catch (e: Throwable) {
            }
        }

        @JvmStatic
        fun ensureNotReachHere(t: Throwable, msg: String) {
            // Both arguments go to PatchProxy.proxy in the same order they go to b.a, throwable
            // first.
            if (PatchProxy.proxy(
                    arrayOf<Any?>(t, msg),
                    this,
                    changeQuickRedirect,
                    false,
                    23010
                ).isSupported
            ) {
                return
            }
            try {
                b.a(t, msg)
            } catch (e: Throwable) {
            }
        }
    }
}
