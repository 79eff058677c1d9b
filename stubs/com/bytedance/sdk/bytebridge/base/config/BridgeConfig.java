// Stand-in for the ByteBridge SDK's runtime switches (not served by any registry): the host turns none on.
package com.bytedance.sdk.bytebridge.base.config;

public class BridgeConfig {

    private static final BridgeConfig INSTANCE = new BridgeConfig();

    public static BridgeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isNamespaceCompatEnabled() {
        return false;
    }
}
