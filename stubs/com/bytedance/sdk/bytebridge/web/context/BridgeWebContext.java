// Stand-in for the ByteBridge SDK's web container context (not served by any registry): a type only.
package com.bytedance.sdk.bytebridge.web.context;

public interface BridgeWebContext {
}
