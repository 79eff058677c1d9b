/*
 * Handles a low-storage callback by deleting the app's external cache directory tree. It returns
 * early when there is no context, when the c.b guard fails, or when no external cache directory
 * exists.
 */
package com.garnomex.lib.base.cache;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.storage.LowStorageListener;

import java.io.File;

public class ExternalCacheCleaner implements LowStorageListener {

    @Override
    public void onLowStorage() {
        if (App.context() == null || !com.bytedance.hotfix.common.utils.c.b(App.context())) {
            return;
        }
        // No external cache dir while external storage is unavailable
        File externalCacheDir = App.context().getExternalCacheDir();
        if (externalCacheDir == null) {
            return;
        }
        String path = externalCacheDir.getAbsolutePath();
        try {
            File dir = new File(path);
            if (dir.exists()) {
                deleteRecursively(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete fails on a
     * non-empty directory, and the root is removed last.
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
