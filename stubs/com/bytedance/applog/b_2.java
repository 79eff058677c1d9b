// Stand-in for the event tracker SDK (bdtracker AppLog, not served by any registry): one instance per app id, with
// its new-user mode, under the renamed names the debug tool calls. Nothing is sent.
package com.bytedance.applog;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    private static final Map<String, b_2> instances = new HashMap<>();

    private volatile boolean newUserMode;

    /** The tracker instance of an app id. */
    public static synchronized b_2 b(String appId) {
        b_2 instance = instances.get(appId);
        if (instance == null) {
            instance = new b_2();
            instances.put(appId, instance);
        }
        return instance;
    }

    /** Whether the new-user mode is on. */
    public boolean a(Context context) {
        return newUserMode;
    }

    /** A builder that changes the new-user mode. */
    public NewUserModeBuilder b(Context context) {
        return new NewUserModeBuilder();
    }

    public class NewUserModeBuilder {
        private boolean enable;

        /** The first call sets the mode to apply; the second whether to clear the stored ids (none here). */
        private int calls;

        public NewUserModeBuilder a(boolean value) {
            if (calls++ == 0) {
                enable = value;
            }
            return this;
        }

        /** Applies the mode. */
        public void a() {
            newUserMode = enable;
        }
    }
}
