// Stand-in for the ByteBridge SDK's JS interface failure kinds (not served by any registry).
package com.bytedance.sdk.bytebridge.web.widget;

import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType;

public enum JsCallGlobalErrorType implements BridgeErrorType {
    JAVASCRIPT_INTERFACE_CALL, JAVASCRIPT_INTERFACE_CALL_SYNC, JAVASCRIPT_INTERFACE_INVOKE_METHOD
}
