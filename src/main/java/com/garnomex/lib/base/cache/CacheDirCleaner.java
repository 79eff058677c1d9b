/*
 * Handles a low-storage callback by deleting the app's internal cache directory tree. It first
 * checks the context and the c.b guard, and passes a timestamp to a helper before deleting.
 */
package com.garnomex.lib.base.cache;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.storage.LowStorageListener;

import java.io.File;

public class CacheDirCleaner implements LowStorageListener {

    @Override
    public void onLowStorage() {
        if (App.context() == null || !com.bytedance.hotfix.common.utils.c.b(App.context())) {
            return;
        }
        // The argument is the current time minus 2*24*60*60*1000 = 172,800,000 ms, which is two
        // days earlier; the product fits in an int.
        com.bytedance.apm.a_2.a().a(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000);
        String path = App.context().getCacheDir().getAbsolutePath();
        try {
            File dir = new File(path);
            if (dir.exists()) {
                deleteRecursively(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory, so
     * the root cache directory itself is removed last.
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
