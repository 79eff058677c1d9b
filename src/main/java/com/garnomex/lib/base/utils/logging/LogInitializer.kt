/*
 * Sets up ALog only once, guarded by the initialized flag. Only when ALog reports success does it
 * wire ALog into crash collection, the common Logger and a cloud message log-file provider. The
 * provider flushes ALog, waits, and then lists the files for the requested time range.
 */
package com.garnomex.lib.base.utils.logging

import android.app.Application
import com.bytedance.common.utility.Logger
import com.bytedance.crash.Npth
import com.bytedance.crash.a.c
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

object LogInitializer {
  private var initialized = false

  fun isInitialized(): Boolean {
    return initialized
  }

  fun setInitialized(initialized: Boolean) {
    this.initialized = initialized
  }

  @JvmStatic
  fun initLogging(application: Application, isDebug: Boolean) {
    // The flag is set before setup runs, so a failed ALog init is not retried unless
    // setInitialized(false) is called first.
    if (initialized) {
      return
    }
    initialized = true

    val builder = com.ss.android.agilelogger.a_2.a_3(application.applicationContext) //ALog 配置构造器
      .b(20 * 1024 * 1024) //日志文件大小为 20M bytes
      .c(2 * 1024 * 1024) //日志缓存文件大小为 2M bytes
      .d(true) //是否进行文件清理
    val config = builder.a()
    ALog.setDebug(isDebug)
    ALog.init(config)
    if (ALog.isInitSuccess()) {
      // Crash collection is given a callback that starts an async ALog flush.
      Npth.enableALogCollector(
        ALog.sConfig.f(),
        { flushLogs() },
        c()
      )
      Logger.registerLogHandler(LoggerAdapter)
      com.monitor.cloudmessage.a_2.a(LogFileProvider())
    }
  }

  private fun flushLogs() {
    ALog.asyncFlush()
  }

  class LogFileProvider : com.monitor.cloudmessage.a.c {
    private var logFiles: List<String>? = null

    override fun a(): com.monitor.cloudmessage.entity.b {
      // Availability reflects the list from the last ranged query, and a null list and an empty
      // list both count as missing.
      val dataAvailable = logFiles?.isNotEmpty() == true
      return com.monitor.cloudmessage.entity.b.a(
        dataAvailable,
        if (dataAvailable) "" else "本地未找到该时间段的ALog日志文件",
        null
      )
    }

    override fun a(
      startTimeMills: Long,
      endTimeMills: Long,
      params: JSONObject
    ): List<String>? {
      // If start is not before end, no query runs and the previous list, possibly null, is
      // returned.
      if (startTimeMills < endTimeMills) {
        ALog.asyncFlush()
        try {
          // 为了保证flush完成
          Thread.sleep(1000)
        } catch (e: InterruptedException) {
          e.printStackTrace()
        }

        logFiles = ALog.getALogFiles(startTimeMills, endTimeMills)
      }
      return logFiles
    }
  }
}
