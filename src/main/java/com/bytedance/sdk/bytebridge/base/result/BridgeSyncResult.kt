/*
 * Builds the synchronous result a bridge method returns on the current call stack, and turns it
 * into JSON. Factory methods pick the code, error type, message and data for each case. General
 * errors take their code and default message from the GeneralCallError. Custom errors use
 * BridgeResultCode.ERROR with a CustomCallError. Successes carry SUCCESS with NoError.
 */
package com.bytedance.sdk.bytebridge.base.result

import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType
import com.bytedance.sdk.bytebridge.base.error.CustomCallError
import com.bytedance.sdk.bytebridge.base.error.GeneralCallError
import com.bytedance.sdk.bytebridge.base.util.BridgeLogger
import org.json.JSONObject

/**
 * 桥方法在当前调用栈的同步返回结果
 */
sealed class BridgeSyncResult(
    val code: Int,
    val errorType: BridgeErrorType,
    val message: String? = null,
    val data: JSONObject? = null
) : BridgeResult() {

    /**
     * code is always written. message goes under both status and msg, but only when it is
     * non-empty, and data only when it is non-null. For example, createErrorMessage("bad") keeps
     * its text only inside the CustomCallError and leaves message null, so its JSON holds just the
     * code key.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("code", code)
            if (!message.isNullOrEmpty()) {
                put("status", message)
                put("msg", message)
            }
            if (data != null) {
                put("data", data)
            }
        }
    }

    companion object Factory {
        private const val TAG = "BridgeSyncResult"

        /**
         * empty() returns this one shared instance every time, and its JSON holds only code.
         */
        private val EMPTY: BridgeSyncResult = SuccessSyncResult("", null)

        fun empty(): BridgeSyncResult = EMPTY

        fun createEmptyError() = createErrorMessage("")

        fun createEmptySuccess() = createSuccess(null, "")

        fun createGeneralErrorOnly(errorType: GeneralCallError): BridgeSyncResult =
            createGeneralError(errorType, null, null)

        fun createGeneralErrorMessage(errorType: GeneralCallError, message: String?): BridgeSyncResult =
            createGeneralError(errorType, message, null)

        /**
         * A null message falls back to errorType.message, but an empty string is kept and then
         * dropped by toJson.
         */
        fun createGeneralError(
            errorType: GeneralCallError,
            message: String? = null,
            data: JSONObject? = null
        ): BridgeSyncResult =
            ErrorSyncResult(errorType.code, errorType, message ?: errorType.message, data)

        fun createSuccessData(data: JSONObject?): BridgeSyncResult = createSuccess(data, "")

        /**
         * A null message becomes an empty string, so a success never stores null and still omits
         * status and msg.
         */
        fun createSuccess(data: JSONObject? = null, message: String? = ""): BridgeSyncResult {
            BridgeLogger.logDebug(TAG, "createSuccessResult $data $message")
            return SuccessSyncResult(
                if (message.isNullOrEmpty()) "" else message, data
            )
        }

        fun createErrorMessage(message: String = ""): BridgeSyncResult =
            ErrorSyncResult(BridgeResultCode.ERROR.value, CustomCallError(message))

        /**
         * Unlike createErrorMessage, the text is also stored as the result message, so toJson
         * emits status and msg.
         */
        fun createErrorWithData(message: String?, data: JSONObject?): BridgeSyncResult =
            ErrorSyncResult(BridgeResultCode.ERROR.value, CustomCallError(message ?: ""), message, data)

        fun createErrorResult(errorType: CustomCallError): BridgeSyncResult =
            ErrorSyncResult(BridgeResultCode.ERROR.value, errorType)

    }

}
