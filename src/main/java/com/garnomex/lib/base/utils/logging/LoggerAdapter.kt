/*
 * Routes the common Logger's output into ALog, mapping a to warn, b to error, c to info, d to
 * debug and e to verbose.
 */
package com.garnomex.lib.base.utils.logging

import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger
import com.ss.android.agilelogger.ALog

object LoggerAdapter : Logger.b() {
    override fun a(tag: String?, msg: String?) {
        ALog.w(tag, msg)
    }

    override fun a(tag: String?, msg: String?, throwable: Throwable?) {
        ALog.w(tag, msg, throwable)
    }

    override fun b(tag: String?, msg: String?, throwable: Throwable?) {
        ALog.e(tag, msg, throwable)
    }

    override fun b(tag: String?, msg: String?) {
        ALog.e(tag, msg)
    }

    override fun c(tag: String?, msg: String?) {
        ALog.i(tag, msg)
    }

    override fun c(tag: String?, msg: String?, throwable: Throwable?) {
        // The info, debug and verbose overloads fold the throwable into the message text, so a
        // null msg or throwable shows up as the word null.
        ALog.i(tag, msg + throwable)
    }

    /**
     * True when the local test channel check passes or level is at least 4, so level 3 outside
     * that channel gives false.
     */
    override fun a(level: Int): Boolean {
        return App.isLocalTestChannel() || 4 <= level
    }

    override fun d(tag: String?, msg: String?) {
        ALog.d(tag, msg)
    }

    override fun d(tag: String?, msg: String?, throwable: Throwable?) {
        ALog.d(tag, msg + throwable)
    }

    override fun e(tag: String?, msg: String?) {
        ALog.v(tag, msg)
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        ALog.v(tag, msg + throwable)
    }
}
