/*
 * Gates Android logcat output behind the app config's debug flag. Every public method either
 * checks isDebug itself or forwards to an overload that does, so nothing is written unless that
 * flag is true. Messages logged without a tag go under PlayerLog.
 */
package com.ss.android.ugc.aweme.playkit.common

import android.util.Log
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider

object PlayerLogger {
    private val LOG_TAG = "PlayerLog"

    /**
     * Send an INFO log message
     */
    fun info(msg: String) {
        // The config is fetched again on each call, so a change to isDebug takes effect from the
        // next log line.
        val appConfig = SimApiProvider.getAppConfig()
        if (appConfig.isDebug) {
            Log.i(LOG_TAG, msg)
        }
    }

    /**
     * Send a VERBOSE log message
     */
    fun verbose(msg: String) {
        val appConfig = SimApiProvider.getAppConfig()
        if (appConfig.isDebug) {
            Log.v(LOG_TAG, msg)
        }
    }

    /**
     * Send a DEBUG log message
     */
    fun debug(msg: String) {
        debug(LOG_TAG, msg)
    }

    fun debug(tag: String, msg: String) {
        val appConfig = SimApiProvider.getAppConfig()
        if (appConfig.isDebug) {
            Log.d(tag, msg)
        }
    }

    fun error(msg: String) {
        error(LOG_TAG, msg)
    }

    fun error(tag: String, msg: String) {
        // A null throwable is routed to the two-argument Log.e, which logs the message without a
        // stack trace.
        error(tag, msg, null)
    }

    /**
     * Send an ERROR log message
     */
    fun error(tag: String, msg: String, tr: Throwable?) {
        val appConfig = SimApiProvider.getAppConfig()
        if (appConfig.isDebug) {
            if (tr != null) {
                Log.e(tag, msg, tr)
            } else {
                Log.e(tag, msg)
            }
        }
    }
}
