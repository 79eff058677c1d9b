/*
 * Error subclass of BridgeSyncResult, built only by its Factory with the code, error type, message
 * and data passed in.
 */
package com.bytedance.sdk.bytebridge.base.result

import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType
import org.json.JSONObject

internal class ErrorSyncResult(
    code: Int,
    errorType: BridgeErrorType,
    message: String? = null,
    data: JSONObject? = null,
) : BridgeSyncResult(code, errorType, message, data)
