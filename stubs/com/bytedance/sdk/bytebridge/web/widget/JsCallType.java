// Stand-in for the ByteBridge SDK's JS call kinds (not served by any registry): a call and a synchronous call.
package com.bytedance.sdk.bytebridge.web.widget;

import com.bytedance.sdk.bytebridge.base.model.SynchronizeType;
import com.bytedance.sdk.bytebridge.base.monitor.CallMonitorInfo;

public enum JsCallType implements CallMonitorInfo.CallEvent {
    JS_CALL("js_call", SynchronizeType.ASYNC), JS_CALL_SYNC("js_call_sync", SynchronizeType.SYNC);

    private final String eventName;
    private final SynchronizeType callType;

    JsCallType(String eventName, SynchronizeType callType) {
        this.eventName = eventName;
        this.callType = callType;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public SynchronizeType getCallType() {
        return callType;
    }
}
