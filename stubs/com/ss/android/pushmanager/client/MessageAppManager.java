// Stand-in for the push SDK's app-side manager (push services are not rebuilt): inst() is the one instance;
// trackPush reports a notification click of a push channel to the push server, which is not rebuilt: nothing is sent.
package com.ss.android.pushmanager.client;

import android.content.Context;

public class MessageAppManager {
    private static final MessageAppManager INSTANCE = new MessageAppManager();

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    public void trackPush(Context context, int messageFrom, String messageExtra) {
    }
}
