package com.calvito.bcywebview.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * Cache folder paths. getCacheDir ends with a separator, so callers append a file name to it.
 */
public class CacheDirectories {

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
