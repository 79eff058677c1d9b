/*
 * A process-wide logging facade that forwards every call to the installed LogAdapter, if there is
 * one, and also writes to Android logcat when HeliosEnv reports debug mode. setAdapter must run
 * before setLogger, because setLogger only reaches an adapter that is already installed.
 */
package com.bytedance.helios.api.consumer

import com.bytedance.helios.api.HeliosEnv
import com.bytedance.helios.api.host.ILogger

object HeliosLogger {
    /**
     * Null until setAdapter is called; while it is null, messages reach only logcat, and only in
     * debug mode.
     */
    private var adapter: LogAdapter? = null

    @JvmStatic
    fun setAdapter(adapter: LogAdapter) {
        this.adapter = adapter
    }

    @JvmStatic
    fun setLogger(logger: ILogger) {
        // Silently dropped if no adapter has been set yet.
        adapter?.setLogger(logger)
    }

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, msg: String, e: Throwable? = null) {
        adapter?.debug(tag, msg, e)
        if (HeliosEnv.get().isDebug()) {
            android.util.Log.d(tag, msg, e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: String, e: Throwable? = null) {
        adapter?.info(tag, msg, e)
        if (HeliosEnv.get().isDebug()) {
            android.util.Log.i(tag, msg, e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, msg: String, e: Throwable? = null) {
        adapter?.warn(tag, msg, e)
        if (HeliosEnv.get().isDebug()) {
            android.util.Log.w(tag, msg, e)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) {
        adapter?.error(tag, msg, t)
        if (HeliosEnv.get().isDebug()) {
            android.util.Log.e(tag, msg, t)
        }
    }
}
