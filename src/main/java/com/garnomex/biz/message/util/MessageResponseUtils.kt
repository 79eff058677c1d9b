/*
 * Reads send-response fields stored as strings in a message's localExt map and converts them for
 * callers such as MediaMessageTracker. Each method returns null for a null message. Each also
 * yields to PatchProxy first and returns its result, cast to the method's return type, when
 * PatchProxy reports the call as supported.
 */
package com.garnomex.biz.message.util

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.z

object MessageResponseUtils {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun getSendResponseCheckCode(message: Message?): Long? {
        val result = PatchProxy.proxy(arrayOf<Any?>(message), null, changeQuickRedirect, true, 9557)
        if (result.isSupported) {
            return result.result as Long?
        }
        if (message == null) {
            return null
        }
        // The value must be a String holding a Long: a stored "42" gives 42, while "4x" or a
        // non-String value gives null.
        val code = message.localExt["s:send_response_check_code"] as? String
        return code?.toLongOrNull()
    }

    @JvmStatic
    fun getLogId(message: Message?): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(message), null, changeQuickRedirect, true, 9558)
        if (result.isSupported) {
            return result.result as String?
        }
        if (message == null) {
            return null
        }
        // A non-String value under this key gives null rather than its string form.
        return message.localExt["s:log_id"] as? String
    }

    @JvmStatic
    fun buildSendResponse(message: Message?): z? {
        val result = PatchProxy.proxy(arrayOf<Any?>(message), null, changeQuickRedirect, true, 9559)
        if (result.isSupported) {
            return result.result as z?
        }
        if (message == null) {
            return null
        }
        // Only built when a numeric check code was stored on the message
        val code = (message.localExt["s:send_response_check_code"] as? String)?.toLongOrNull() ?: return null
        // Missing or non-String check and extra messages fall back to empty strings, so with check
        // code "7" and nothing else stored, the builder receives 7, "" and "".
        return z.i()
                .a(code)
                .b(message.localExt["s:send_response_check_msg"] as? String ?: "")
                .a(message.localExt["s:send_response_extra_msg"] as? String ?: "")
                .a()
    }
}
