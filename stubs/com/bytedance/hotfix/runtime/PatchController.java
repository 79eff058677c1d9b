// Stand-in for the hot-fix runtime's patch core (not served by any registry; a hot-patch SDK): no patch is fetched,
// installed or loaded, so there is no patch state; listeners are kept and never told of a patch.
package com.bytedance.hotfix.runtime;

import android.app.Application;

import com.bytedance.hotfix.runtime.parse.PatchRecordInfo;
import com.bytedance.hotfix.runtime.parse.PatchRecordStore;
import com.bytedance.hotfix.runtime.patch.PatchState;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PatchController {

    public interface PatchListener {
    }

    private final List<PatchListener> listeners = new CopyOnWriteArrayList<>();

    public PatchController(Application application, PatchFileManager fileManager, Options options,
                           PatchRecordStore recordStore, String process, boolean isVersionUpdate) {
    }

    public void start() {
    }

    public Map<PatchRecordInfo, PatchState> getPatchStates() {
        return Collections.emptyMap();
    }

    public void cleanup() {
        cleanup(false);
    }

    public void cleanup(boolean force) {
    }

    public void addListener(PatchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PatchListener listener) {
        listeners.remove(listener);
    }

    public void requestUpdate(UpdateRequest request) {
    }

    public void restart(boolean force) {
    }
}
