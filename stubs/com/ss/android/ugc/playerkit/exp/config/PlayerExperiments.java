// Stand-in for the player kit's experiment table (vendor code no registry serves): the switches its handlers ask,
// off unless the host turns them on; the load control experiment's settings, none unless the host gives them.
package com.ss.android.ugc.playerkit.exp.config;

import com.ss.android.ugc.playerkit.model.LoadControlConfig;

public class PlayerExperiments {
    private static volatile boolean orderlyHandler;
    private static volatile boolean orderlyMessageAsync;
    private static volatile LoadControlConfig loadControlConfig;

    public static boolean isOrderlyHandlerEnabled() {
        return orderlyHandler;
    }

    public static boolean isOrderlyMessageAsyncEnabled() {
        return orderlyMessageAsync;
    }

    public static void setOrderlyHandler(boolean enabled, boolean messageAsync) {
        orderlyHandler = enabled;
        orderlyMessageAsync = messageAsync;
    }

    /** Each resolution without its bit-rate (the picker): off. */
    public static boolean isResolutionPickerEnabled() {
        return false;
    }

    /** A cold start plays the H.264 address: off. */
    public static boolean isColdBootH264Enabled() {
        return false;
    }

    public static LoadControlConfig getLoadControlConfig() {
        return loadControlConfig;
    }

    public static void setLoadControlConfig(LoadControlConfig config) {
        loadControlConfig = config;
    }
}
