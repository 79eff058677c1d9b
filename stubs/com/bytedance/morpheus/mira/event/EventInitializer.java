package com.bytedance.morpheus.mira.event;

import android.app.Application;

/**
 * Stand-in for the vendor plugin loader's event set-up (not served by any registry): keeps the
 * application it was started with.
 */
public class EventInitializer {

    private static final EventInitializer INSTANCE = new EventInitializer();

    private Application application;

    public static EventInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
