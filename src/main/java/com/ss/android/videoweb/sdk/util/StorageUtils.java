/*
 * Reports the external storage state and builds an app cache directory path under the external
 * storage root, creating the directory when absent. The storage state is cached in two volatile
 * static fields for five seconds to limit platform queries, and the directory helpers fall back to
 * a fixed path when storage is unavailable.
 */
package com.ss.android.videoweb.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    private static final String CACHE_DIR_SUFFIX = "/Android/data/";

    private static volatile long lastStateCheckTime = -1;
    private static volatile String cachedStorageState;

    public static String getExternalStorageState() {
        // Refreshes when nothing is cached or at least 5000 ms have passed. For example, a call at
        // 0 ms queries, one at 3000 ms returns the cache, and one at 5000 ms queries again. With
        // no lock, two threads may both query, and the later write wins.
        if (TextUtils.isEmpty(cachedStorageState)
                || System.currentTimeMillis() - lastStateCheckTime >= 5000) {
            try {
                lastStateCheckTime = System.currentTimeMillis();
                cachedStorageState = Environment.getExternalStorageState();
                return cachedStorageState;
            } catch (Throwable t) {
                // A failed query returns an empty string and leaves the previous cached value in
                // place.
                return "";
            }
        } else {
            return cachedStorageState;
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(getExternalStorageState());
    }

    public static File getExternalStorageDir() {
        File dir = null;
        if (isExternalStorageMounted()) {
            try {
                dir = Environment.getExternalStorageDirectory();
            } catch (Throwable t) {
                dir = null;
            }
        }

        // This fallback applies both when storage is not mounted and when the platform call
        // throws.
        if (dir == null) {
            dir = new File("/sdcard/");
        }

        return dir;
    }

    public static String getExternalStorageDirPath() {
        return getExternalStorageDir().getAbsolutePath();
    }

    public static String getAppCacheDir(Context context) {
        String cacheDirPath = getExternalStorageDirPath()
                + CACHE_DIR_SUFFIX + context.getPackageName() + "/cache/";
        // The path is returned whether or not the directory could be created.
        ensureDirExists(cacheDirPath);
        return cacheDirPath;
    }

    public static void ensureDirExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ensureDirExists(new File(path));
    }

    public static void ensureDirExists(File file) {
        if (file == null){
            return;
        }
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
            }
        }
    }

}
