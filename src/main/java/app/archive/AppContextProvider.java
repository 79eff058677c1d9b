/*
 * Hands out one shared application Context, found lazily by calling
 * ActivityThread.currentApplication through reflection and kept once found.
 */
package app.archive;

import android.content.Context;

/**
 * The application context the handlers read: the running application's.
 */
public final class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();

    private volatile Context context;

    private AppContextProvider() {
    }

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        // While the context is still null, each call tries the lookup again; any failure is
        // swallowed, so the result can still be null.
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
            }
        }
        return context;
    }
}
