/* Stand-in for the vendor privacy kit's entry (not served by any registry; a privacy-compliance service whose
   settings and reports go to the vendor's server): keeps the configuration, the ids it is started with and the
   latest settings string; nothing is fetched or reported. */
package com.bytedance.upc;

import android.app.Application;

public final class az {
    private static final az INSTANCE = new az();

    private Application application;
    private b config;
    private String deviceId;
    private String userId;
    private String settings;

    public static az a() {
        return INSTANCE;
    }

    public void init(Application app, b configuration) {
        application = app;
        config = configuration;
    }

    public void start(String did, String uid) {
        deviceId = did;
        userId = uid;
    }

    public void updateSettings(String value) {
        settings = value;
    }
}
