// Stand-in for the ByteBridge SDK's call context (not served by any registry): a type only.
package com.bytedance.sdk.bytebridge.base.context;

public interface BridgeCallContext {
}
