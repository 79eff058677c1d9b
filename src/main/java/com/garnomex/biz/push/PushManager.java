package com.garnomex.biz.push;

import android.app.Application;

/**
 * The app's push start-up, as BaseApplication calls it. The push SDK (a server-commanding service) is not started
 * here: no push channel is registered, so nothing but the notification-click path (HandlePushActivity) is reached.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Application application;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }
}
