/*
 * Keeps a list of caller-registered paths and, on a low-storage callback, recursively deletes each
 * path that exists. The copy-on-write list lets addPath and removePath change the list while a
 * cleanup pass is iterating.
 */
package com.garnomex.lib.base.cache;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.storage.LowStorageListener;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class CachePathCleaner implements LowStorageListener {

    private CopyOnWriteArrayList<String> registeredPaths = new CopyOnWriteArrayList<>();

    public void addPath(String path) {
        if (path != null && !registeredPaths.contains(path)) {
            registeredPaths.add(path);
        }
    }

    public void removePath(String path) {
        if (path != null && registeredPaths.contains(path)) {
            registeredPaths.remove(path);
        }
    }

    @Override
    public void onLowStorage() {
        if (App.context() == null || !com.bytedance.hotfix.common.utils.c.b(App.context())) {
            return;
        }

        try {
            // Iterates over a snapshot taken when the loop starts, so paths added or removed
            // meanwhile do not affect this pass. Because the try encloses the whole loop, one
            // exception ends the pass and the remaining paths are skipped.
            for (String path : registeredPaths) {
                File dir = new File(path);
                if (dir.exists()) {
                    deleteRecursively(dir);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes children before their parent, since a non-empty directory cannot be deleted; a
     * registered path that is a plain file is deleted directly.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }
}
