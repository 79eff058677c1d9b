// Stand-in for the ByteBridge JS bridge SDK's entry (not served by any registry): the SDK's config as its pieces read it.
package com.bytedance.sdk.bytebridge.base;

import com.bytedance.sdk.bytebridge.base.config.BridgeConfigHolder;
import com.bytedance.sdk.bytebridge.base.model.BridgeConfig2;

public class BridgeManager {

    public static BridgeConfig2 getConfig() {
        return BridgeConfigHolder.getBridgeConfig();
    }
}
