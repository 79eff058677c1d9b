// Stand-in for the ByteBridge SDK's generated module registry type (not served by any registry).
package com.bytedance.sdk.bytebridge.base.pending;

public interface BridgeRegistry2 extends Registry {
}
