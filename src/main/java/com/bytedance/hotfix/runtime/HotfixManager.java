/*
 * Provides one process-wide entry point that builds the patch pipeline once and then forwards
 * calls to it. getInstance creates the single object lazily with double-checked locking on a
 * volatile field. init wires one PatchRecordStore and one PatchFileManager into a new
 * PatchController, starts it, and only then marks the object initialized. Repeated init calls
 * return at once, so the options and process from later calls are ignored. Each forwarding method
 * throws IllegalStateException before init, while restart does nothing instead.
 */
package com.bytedance.hotfix.runtime;

import android.app.Application;

import com.bytedance.hotfix.runtime.patch.PatchState;
import com.bytedance.hotfix.runtime.parse.PatchRecordInfo;
import com.bytedance.hotfix.runtime.parse.PatchRecordStore;

import java.util.Map;

/**
 * A wrapper for {@link PatchController}, every method of {@link HotfixManager} is a wrapper for
 * corresponding {@link PatchController} method, except for {@link #init(Application, Options,
 * String, boolean)} and {@link #isInitialized()}; the {@link PatchController} is created in
 * {@link #init(Application, Options, String, boolean)}.
 *
 * <p><b>!!! requires {@link #init(Application, Options, String, boolean)} first. !!!</b>
 */
public class HotfixManager {
    /**
     * volatile makes a thread that sees a non-null instance outside the lock also see a fully
     * constructed object.
     */
    private static volatile HotfixManager instance = null;

    private boolean initialized;
    private PatchController controller;
    private Application application;
    private PatchRecordStore recordStore;

    private HotfixManager() {
    }

    public static HotfixManager getInstance() {
        if (instance == null) {
            synchronized (HotfixManager.class) {
                if (instance == null) {
                    instance = new HotfixManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, Options options, String process, boolean isVersionUpdate) {
        if (initialized) {
            return;
        }
        this.application = application;
        this.recordStore = new PatchRecordStore(application);
        PatchFileManager fileManager = new PatchFileManager(this.application);
        // The same recordStore is shared by the controller and getRecordCount.
        controller = new PatchController(this.application, fileManager, options, recordStore, process, isVersionUpdate);
        controller.start();
        // Set only after start returns, so if start throws, the object stays uninitialized and
        // init can be called again.
        initialized = true;
    }

    private void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("has not initialized.");
        }
    }

    public int getRecordCount() {
        ensureInitialized();
        // Counts records straight from the store rather than asking the controller.
        return recordStore.size();
    }

    public Map<PatchRecordInfo, PatchState> getPatchRecords() {
        ensureInitialized();
        return controller.getPatchStates();
    }

    public void cleanup() {
        ensureInitialized();
        controller.cleanup();
    }

    public void addListener(PatchController.PatchListener listener) {
        ensureInitialized();
        controller.addListener(listener);
    }

    public void removeListener(PatchController.PatchListener listener) {
        ensureInitialized();
        controller.removeListener(listener);
    }

    public void requestUpdate(UpdateRequest request) {
        ensureInitialized();
        controller.requestUpdate(request);
    }

    public void forceCleanup() {
        ensureInitialized();
        // Same as cleanup but passes true to the controller.
        controller.cleanup(true);
    }

    public void restart() {
        // Before init this returns silently instead of throwing.
        if (initialized) {
            controller.restart(true);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

}
