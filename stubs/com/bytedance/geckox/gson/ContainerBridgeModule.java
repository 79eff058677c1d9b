/* Stand-in for the Gecko offline-package SDK's shared Gson holder (not served by any registry). */
package com.bytedance.geckox.gson;

import com.google.gson.Gson;

public class ContainerBridgeModule {
    private static final ContainerBridgeModule INSTANCE = new ContainerBridgeModule();
    private final Gson gson = new Gson();

    public static ContainerBridgeModule getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
