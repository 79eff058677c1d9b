/*
 * Static entry point that stores the host, the host's application context and a backend built once
 * by init, then forwards the install, load and state calls to that backend. Listener registration
 * goes straight to the shared StateManager and does not depend on init. getState, loadLibrary and
 * getStates need init to have run first, because backend is only assigned there.
 */
package com.bytedance.morpheus;

import android.content.Context;

import com.bytedance.morpheus.core.MorpheusState;
import com.bytedance.morpheus.core.StateListener;

import java.util.Map;

public class Morpheus {

    public static final String TAG = "Morpheus";
    private static boolean initialized = false;
    private static MorpheusBackend backend;

    private static Context context;
    private static MorpheusHost host;

    /**
     * Only the first call takes effect, and later calls return early even with another host.
     * Holding the class lock keeps two threads from both creating a backend.
     */
    public static synchronized void init(MorpheusHost host) {
        if (initialized) {
            return;
        }
        Morpheus.host = host;
        Morpheus.context = host.getApplication();
        Morpheus.backend = MorpheusBackendFactory.create();
        initialized = true;
    }

    public static Context getContext() {
        return context;
    }

    public static MorpheusHost getHost() {
        return host;
    }

    /**
     * Before init this call is dropped without notice instead of reaching a backend.
     */
    public static void deferredInstall(final String pkg) {
        if (initialized)
            backend.deferredInstall(pkg);
    }

    public static void addStateListener(StateListener listener) {
        StateManager.getInstance().addListener(listener);
    }

    public static void removeStateListener(StateListener listener) {
        StateManager.getInstance().removeListener(listener);
    }

    public static MorpheusState getState(String pkg) {
        return backend.getState(pkg);
    }

    public static boolean loadLibrary(String pkg, String library) {
        return backend.loadLibrary(pkg, library);
    }

    public static Map<String, MorpheusState> getStates() {
        return backend.getStates();
    }

}
