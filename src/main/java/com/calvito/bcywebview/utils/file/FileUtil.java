package com.calvito.bcywebview.utils.file;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the older picture screens save a picture: the shared pictures folder, under the name its URL ends with.
 */
public class FileUtil {

    public static File getFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    public static File getSaveFile(String url) {
        return getFile(url);
    }
}
