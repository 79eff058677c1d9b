/*
 * Forwards call contexts to ContainerBridgeModule. dispatch discards the synchronous result, while
 * handle returns it to the caller.
 */
package com.bytedance.sdk.bytebridge.web.bridge

import com.bytedance.sdk.bytebridge.base.ContainerBridgeModule
import com.bytedance.sdk.bytebridge.base.context.BridgeCallContext
import com.bytedance.sdk.bytebridge.base.result.BridgeSyncResult

object WebBridgeUtils {

    fun dispatch(context: BridgeCallContext) {
        ContainerBridgeModule.dispatch(context)
    }

    fun handle(context: BridgeCallContext): BridgeSyncResult {
        return ContainerBridgeModule.dispatch(context)
    }

}
