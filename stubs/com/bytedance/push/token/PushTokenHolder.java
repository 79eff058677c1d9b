package com.bytedance.push.token;

/**
 * Stand-in for the push SDK's token holder (not served by any registry): the app registers with no push channel
 * here, so there is no token.
 */
public final class PushTokenHolder {
    private PushTokenHolder() {
    }

    public static String getPushToken() {
        return null;
    }
}
