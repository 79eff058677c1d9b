/*
 * Central registry for the logger, the event and exception monitors, the app event log and the
 * store. Each getter returns the instance installed through the matching setter. Otherwise it asks
 * ServiceManager for one on every call, because the looked-up result is never written back to the
 * field. Calling a setter overrides the lookup from then on, and nothing resets a field to null.
 */
package com.bytedance.timon.foundation

import com.bytedance.timon.foundation.interfaces.IAppLog
import com.bytedance.timon.foundation.interfaces.IEventMonitor
import com.bytedance.timon.foundation.interfaces.IExceptionMonitor
import com.bytedance.timon.foundation.interfaces.ILogger
import com.bytedance.timon.foundation.interfaces.IStore
import com.ss.android.ugc.aweme.framework.services.ServiceManager

object TimonServices {

    private var eventMonitor: IEventMonitor? = null

    /**
     * In this and each other getter, if ServiceManager returns null or an object of another type,
     * the cast throws instead of returning.
     */
    fun getEventMonitor(): IEventMonitor =
        eventMonitor ?: ServiceManager.get().getService(IEventMonitor::class.java) as IEventMonitor

    private var exceptionMonitor: IExceptionMonitor? = null

    fun getExceptionMonitor(): IExceptionMonitor =
        exceptionMonitor ?: ServiceManager.get().getService(IExceptionMonitor::class.java) as IExceptionMonitor

    private var logger: ILogger? = null

    fun getLogger(): ILogger =
        logger ?: ServiceManager.get().getService(ILogger::class.java) as ILogger

    private var store: IStore? = null

    fun getStore(): IStore =
        store ?: ServiceManager.get().getService(IStore::class.java) as IStore

    private var appLog: IAppLog? = null

    fun getAppLog(): IAppLog =
        appLog ?: ServiceManager.get().getService(IAppLog::class.java) as IAppLog

    fun setLogger(logger: ILogger) {
        this.logger = logger
    }

    fun setStore(store: IStore) {
        this.store = store
    }

    fun setAppLog(appLog: IAppLog) {
        this.appLog = appLog
    }

    fun setEventMonitor(eventMonitor: IEventMonitor) {
        this.eventMonitor = eventMonitor
    }

    fun setExceptionMonitor(exceptionMonitor: IExceptionMonitor) {
        this.exceptionMonitor = exceptionMonitor
    }
}
