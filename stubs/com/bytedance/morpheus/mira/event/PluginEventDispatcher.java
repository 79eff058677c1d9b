package com.bytedance.morpheus.mira.event;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor plugin loader's event dispatcher (not served by any registry): holds
 * the registered callbacks and listeners and logs each plugin event code.
 */
public class PluginEventDispatcher {

    private static final PluginEventDispatcher INSTANCE = new PluginEventDispatcher();

    public final List<PluginCallback> callbacks = new CopyOnWriteArrayList<>();
    public final List<PluginEventListener> listeners = new CopyOnWriteArrayList<>();

    public static PluginEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(int code, String packageName) {
        Log.i("PluginEventDispatcher", "plugin event " + code + " " + packageName);
    }
}
