package com.bytedance.awemeopen.infra.plugs.alog.init

import com.bytedance.awemeopen.servicesapi.npth.NpthAlogCallback
import com.ss.android.agilelogger.ALog

/**
 * When the crash reporter collects logs, the buffered log lines are flushed to file first.
 */
class NpthAlogCallbackImpl : NpthAlogCallback {
    override fun flushAlogDataToFile() {
        ALog.asyncFlush()
    }
}
