// Stand-in for the ByteBridge SDK's result codes (not served by any registry): 1 for success, 0 for an error.
package com.bytedance.sdk.bytebridge.base.result;

public enum BridgeResultCode {
    SUCCESS(1), ERROR(0);

    private final int value;

    BridgeResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
