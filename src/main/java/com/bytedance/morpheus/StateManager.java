/*
 * Process-wide singleton that keeps one MorpheusState per package name and tells listeners on the
 * main thread when a stored state changes. Backends seed the map through putStates and push
 * updates through modifyState. modifyState copies fields into the stored object instead of
 * replacing it, so a reference obtained earlier from getState sees the new values.
 */
package com.bytedance.morpheus;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.bytedance.morpheus.core.MorpheusState;
import com.bytedance.morpheus.core.StateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StateManager {

    private static volatile StateManager instance;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write lets listeners be added or removed while a posted notification is iterating on
     * the main thread.
     */
    private final List<StateListener> listeners =
            new CopyOnWriteArrayList<>();

    private final Map<String, MorpheusState> states = new HashMap<>();

    private StateManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check under the lock stops two threads from each creating
     * one.
     */
    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }

        return instance;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void putStates(Map<String, MorpheusState> stateMap) {
        states.putAll(stateMap);
    }

    /**
     * Only packages already in the map are updated, and a state for an unknown package is dropped
     * without a log line. packageName and downloadTime are not copied, so the stored values of
     * those two stay as they were.
     */
    public void modifyState(MorpheusState newState) {

        if (newState == null || newState.getPackageName() == null) {
            Logger.e(Morpheus.TAG, "modifyState ERROR: newState is null or newState.packageName is null.");
            return;
        }

        synchronized (states) {
            MorpheusState state = states.get(newState.getPackageName());
            if (state != null) {

                state.setStatus(newState.getStatus());
                state.setVersionCode(newState.getVersionCode());
                state.setErrorCode(newState.getErrorCode());
                state.setException(newState.getException());
                state.setResolutionIntent(newState.getResolutionIntent());
                state.setBytesDownloaded(newState.getBytesDownloaded());
                state.setTotalBytesToDownload(newState.getTotalBytesToDownload());

                notifyStateChanged(state);
            }
        }
    }

    /**
     * Listeners run on the UI thread after modifyState returns. They receive the stored object
     * itself, so an update made before the post runs is what they read.
     */
    private void notifyStateChanged(final MorpheusState state) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    public MorpheusState getState(String pkg) {
        return states.get(pkg);
    }

    /**
     * Returns the live map, not a copy, so callers see later putStates additions.
     */
    public Map<String, MorpheusState> getStates() {
        return states;
    }
}
