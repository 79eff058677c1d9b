/*
 * Each call reads BridgeManager's config rather than BridgeConstants.DEBUG_MODE. It writes through
 * android.util.Log under the fixed tag "bridge", not LOG_TAG, formatting the entry as "className -
 * msg".
 */
package com.bytedance.sdk.bytebridge.base.util

import android.util.Log

import com.bytedance.sdk.bytebridge.base.BridgeManager

/**
 * Logs bridge messages only while debug mode is enabled.
 */
object BridgeLogger {
    fun logDebug(className: String, msg: String) {
        if (BridgeManager.getConfig().isDebug()) {
            Log.d("bridge", "$className - $msg")
        }
    }

    fun logWarn(className: String, msg: String) {
        if (BridgeManager.getConfig().isDebug()) {
            Log.w("bridge", "$className - $msg")
        }
    }

    fun logError(className: String, msg: String) {
        if (BridgeManager.getConfig().isDebug()) {
            Log.e("bridge", "$className - $msg")
        }
    }
}
