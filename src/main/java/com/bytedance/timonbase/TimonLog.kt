/*
 * Forwards log calls to the logger from TimonServices and adds "Timon-" before each tag, so tag
 * "Net" logs as "Timon-Net". Only debug checks TimonState.debugMode, and it drops the message when
 * that flag is false.
 */
package com.bytedance.timonbase

import com.bytedance.timon.foundation.TimonServices

object TimonLog {

    private const val TAG = "Timon"

    fun debug(tag: String, message: String) {
        if (TimonState.debugMode) {
            TimonServices.getLogger().d("$TAG-$tag", message, null)
        }
    }

    fun verbose(tag: String, message: String) {
        TimonServices.getLogger().v("$TAG-$tag", message, null)
    }

    fun info(tag: String, message: String) {
        TimonServices.getLogger().i("$TAG-$tag", message, null)
    }

    fun warn(tag: String, message: String) {
        TimonServices.getLogger().w("$TAG-$tag", message, null)
    }

    fun error(tag: String, message: String) {
        TimonServices.getLogger().e("$TAG-$tag", message, null)
    }

    fun warn(tag: String, message: String, e: Throwable?) {
        TimonServices.getLogger().w("$TAG-$tag", message, e)
    }

    /**
     * A null message is passed on as an empty string.
     */
    fun error(tag: String, message: String?, e: Throwable?) {
        TimonServices.getLogger().e("$TAG-$tag", message ?: "", e)
    }

    /**
     * Changes only the logger's own mode and leaves TimonState.debugMode as it is, so debug()
     * still follows that flag.
     */
    fun setDebugMode(enabled: Boolean) {
        TimonServices.getLogger().setDebugMode(enabled)
    }

}
