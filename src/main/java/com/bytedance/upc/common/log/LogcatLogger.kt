/*
 * Implements Logger2 on android.util.Log, mapping each level to the matching Log call and
 * substituting an empty string when the message is null.
 */
package com.bytedance.upc.common.log

import android.util.Log

class LogcatLogger : Logger2 {
    override fun verbose(tag: String, msg: String?) {
        Log.v(tag, msg ?: "")
    }

    override fun debug(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    override fun info(tag: String, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    override fun error(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }

    override fun warn(tag: String, msg: String?) {
        Log.w(tag, msg ?: "")
    }
}
