/*
 * Exposes the push token held by PushTokenHolder through one static accessor.
 */
package com.ss.android.message.device;

import com.bytedance.push.token.PushTokenHolder;

public class DelegateStringProvider {
    public static String getPushToken() {
        return PushTokenHolder.getPushToken();
    }
}
