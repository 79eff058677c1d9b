// Stand-in for the ByteBridge SDK's method sync types (not served by any registry).
package com.bytedance.sdk.bytebridge.base.model;

public enum BridgeSyncTypeEnum {
    SYNC, ASYNC
}
