package com.bytedance.sdk.bridge

import android.util.Log

/** The bridge SDK's log: error lines go to the platform log. */
object Logger {
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
