// Stand-in for the ByteBridge SDK's registered event model (not served by any registry): a type only.
package com.bytedance.sdk.bytebridge.base.model;

public class BridgeEventInfo {
}
