/*
 * Chooses a per-app storage path, preferring external storage when it is mounted and falling back
 * to the internal files directory.
 */
package com.bytedance.bytewebview.util;

import android.content.Context;
import android.os.Environment;

import com.bytedance.bytewebview.log.Logger2;

import java.io.File;

public class StorageUtils {

    private static final String TAG = "ByteWebViewManager";

    public static String getStoragePath(Context context, String path) {
        if (isExternalStorageMounted()) {
            // Built by joining strings. For example, package com.example.app with path cache gives
            // <external root>/Android/data/com.example.app/cache.
            return Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                    + context.getPackageName() + "/" + path;
        } else {
            return new File(context.getFilesDir(), path).getAbsolutePath();
        }

    }

    public static boolean isExternalStorageMounted() {
        boolean mounted = false;
        try {
            mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            Logger2.error(TAG, "", e);
        }
        return mounted;
    }

}
