/*
 * Carries a call's outcome and turns it into the {code, msg, data} object the page reads. The
 * factories fill in the success or error code.
 */
package com.bytedance.sdk.bridge.model

import org.json.JSONObject

/**
 * The answer to a page's call: a code, a message and data.
 */
class BridgeResult(val code: Int, val message: String?, val data: JSONObject?) {

    /**
     * The numbers sent to the page: a refused call goes out with code -1, an unknown method with
     * -2.
     */
    enum class CODE(private val value: Int) {
        SUCCESS(1),
        ERROR(0),
        NO_PRIVILEGE(-1),
        NOT_FOUND(-2);

        fun getValue(): Int = value
    }

    fun toJSON(): JSONObject {
        // A null message is sent as "" and null data as {}, so the page always finds both keys.
        return JSONObject()
            .put("code", code)
            .put("msg", message ?: "")
            .put("data", data ?: JSONObject())
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createSuccessResult(data: JSONObject? = null, message: String? = null): BridgeResult {
            return BridgeResult(CODE.SUCCESS.getValue(), message, data)
        }

        @JvmStatic
        @JvmOverloads
        fun createErrorResult(message: String? = null, data: JSONObject? = null): BridgeResult {
            return BridgeResult(CODE.ERROR.getValue(), message, data)
        }
    }
}
