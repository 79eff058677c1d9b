/*
 * Success subclass that fixes code to BridgeResultCode.SUCCESS and the error type to NoError.
 */
package com.bytedance.sdk.bytebridge.base.result

import com.bytedance.sdk.bytebridge.base.error.NoError
import org.json.JSONObject

internal class SuccessSyncResult(
    message: String?, data: JSONObject?,
) : BridgeSyncResult(BridgeResultCode.SUCCESS.value, NoError, message, data)
