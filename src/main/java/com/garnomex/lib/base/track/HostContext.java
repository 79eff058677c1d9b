/*
 * Stores the host's channel; isLocalTestChannel stays false until setChannel is given the local
 * test name.
 */
package com.garnomex.lib.base.track;

public class HostContext {
    private static String sChannel;
    private static final String LOCAL_TEST_CHANNEL = "local_test";

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static boolean isLocalTestChannel() {
        return LOCAL_TEST_CHANNEL.equals(sChannel);
    }
}
