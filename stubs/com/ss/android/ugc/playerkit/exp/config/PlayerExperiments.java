// Stand-in for the player kit's experiment table (vendor code no registry serves): the switches its handlers ask,
// off unless the host turns them on.
package com.ss.android.ugc.playerkit.exp.config;

public class PlayerExperiments {
    private static volatile boolean orderlyHandler;
    private static volatile boolean orderlyMessageAsync;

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
}
