/*
 * Builds locations for saved images in a DCIM subfolder and turns files into URIs other apps can
 * open. getImageFile names the file by hashing the URL with Md5KeyGenerator and chooses an
 * extension from the URL text. getFileUri returns a FileProvider URI from Android N on and a plain
 * file URI before that.
 */
package com.garnomex.lib.base.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garnomex.lib.base.image.keys.Md5KeyGenerator;

import java.io.File;

public class FileHelper {
    public static File getImageFile(String url) {
        String fileName = new Md5KeyGenerator().generateKey(url);
        String directoryPath = FileHelper.getPublicDirectory("\u534a\u6b21\u5143").getAbsolutePath();
        // These are substring checks in the order png, jpg, gif, so a URL containing both "png"
        // and "jpg" gets .png, and one containing none gets no extension.
        if (url.contains("png")) {
            return new File(directoryPath, fileName + ".png");
        } else if (url.contains("jpg")) {
            return new File(directoryPath, fileName + ".jpg");
        } else if (url.contains("gif")) {
            return new File(directoryPath, fileName + ".gif");
        }
        return new File(directoryPath, fileName);
    }

    public static File getPublicDirectory(String folderName) {
        File picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folderName);
        // mkdirs returns false when the folder already exists as well as on failure, so this log
        // alone does not mean the directory is missing.
        if (!picturesDirectory.mkdirs()) {
            Log.e("Directory", "Directory not created");
        }
        return picturesDirectory;
    }

    public static Uri getFileUri(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileProvider",
                    file);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return uri;
        } else {
            return Uri.fromFile(file);
        }
    }
}
