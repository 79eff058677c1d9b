// Stand-in for the ByteBridge SDK's result base (not served by any registry).
package com.bytedance.sdk.bytebridge.base.result;

public abstract class BridgeResult {
}
