/*
 * Deletes the Volley cache directory under the app's cache dir on an I/O thread. clearVolleyCache
 * therefore returns at once, and the deletion finishes later.
 */
package com.calvito.bcywebview.utils.http;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class VolleyCacheUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void clearVolleyCache() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2129).isSupported) {
            return;
        }
        BcyHandlers.runOnIoThread(() -> {
            deleteVolleyCacheFile();
        });
    }

    private static void deleteVolleyCacheFile() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2128).isSupported) {
            return;
        }
        // A missing directory means there is nothing to do; an exception while deleting is printed
        // only when debug logging is on.
        File file = new File(App.context().getCacheDir(), "volley");
        if (!file.exists()) {
            return;
        }
        try {
            deleteRecursively(file);
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory.
     * listFiles returns null for a plain file, which ends the recursion. The children's results
     * are ignored, so only the returned value for the top directory reports success.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
