// Stand-in for the ByteBridge SDK's call types (not served by any registry).
package com.bytedance.sdk.bytebridge.base.model;

public enum SynchronizeType {
    SYNC, ASYNC
}
