package com.garnomex.commonbiz.service.message;

import android.content.Context;

/**
 * The IM start-up steps as BaseApplication calls them once the new IM is enabled. The IM core and its web socket
 * talk to the message server (a server service): no connection is opened here, so messaging stays off.
 */
public final class MessageSdk {
    private static Context context;

    private MessageSdk() {
    }

    public static void initImCore(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void initWebSocket(Context appContext) {
    }

    public static void startMessaging() {
    }
}
