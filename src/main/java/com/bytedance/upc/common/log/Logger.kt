package com.bytedance.upc.common.log

import android.util.Log

/**
 * The privacy center's log: debug lines only while debugging is on.
 */
object Logger {
    private const val TAG = "upc"

    @Volatile
    private var debugEnabled = false

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun debug(message: String) {
        if (debugEnabled) {
            Log.d(TAG, message)
        }
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }
}
