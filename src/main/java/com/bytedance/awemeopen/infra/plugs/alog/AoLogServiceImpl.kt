/*
 * Forwards AoLogService calls to ALog, gated by a single enabled flag that every level method and
 * flush check before calling through. Messages sent while the flag is off are dropped, not queued.
 * setEnabled only flips the flag. It logs a platform error when ALog has not reported a successful
 * init, but it stores the value anyway.
 */
package com.bytedance.awemeopen.infra.plugs.alog

import android.util.Log
import com.bytedance.awemeopen.infra.plugs.alog.init.LogInitializer
import com.bytedance.awemeopen.servicesapi.log.AoLogService
import com.ss.android.agilelogger.ALog

class AoLogServiceImpl: AoLogService {
    private val tag = "AoLogServiceImpl"
    /**
     * Starts true, so messages reach ALog before any setEnabled call.
     */
    private var enabled = true
    private val initializer = LogInitializer()

    override fun setEnabled(enabled: Boolean) {
        if (!ALog.isInitSuccess()) {
            Log.e(tag, "alog is not initialized")
        }
        this.enabled = enabled
    }

    override fun logD(tag: String, message: String) {
        if (enabled) {
            ALog.d(tag, message)
        }
    }

    override fun logI(tag: String, message: String) {
        if (enabled) {
            ALog.i(tag, message)
        }
    }

    override fun logW(tag: String, message: String) {
        if (enabled) {
            ALog.w(tag, message)
        }
    }

    override fun logE(tag: String, message: String) {
        if (enabled) {
            ALog.e(tag, message)
        }
    }

    override fun flush() {
        if (enabled) {
            ALog.asyncFlush()
        }
    }
}
