// Stand-in for the ByteBridge SDK's config holder (not served by any registry): the host sets no config, so the default one.
package com.bytedance.sdk.bytebridge.base.config;

import com.bytedance.sdk.bytebridge.base.model.BridgeConfig2;

public class BridgeConfigHolder {

    private static final BridgeConfig2 CONFIG = new BridgeConfig2.BridgeConfigBuilder().build();

    public static BridgeConfig2 getBridgeConfig() {
        return CONFIG;
    }
}
