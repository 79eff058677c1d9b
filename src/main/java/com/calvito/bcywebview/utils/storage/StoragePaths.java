/*
 * Builds file locations and sharable Uris for saved and cached images. getImageFile puts files in
 * an app-named folder under the public DCIM directory via getOrCreateDcimDir, and getCacheFile
 * puts them under getCacheDirectory. Both name the file with Md5KeyGenerator.generateKey(key) and
 * choose an extension by searching the key text. getShareUri turns such a File into a Uri for an
 * Intent. Each method first defers to PatchProxy.proxy with the static quickRedirect and returns
 * its result when isSupported is true.
 */
package com.calvito.bcywebview.utils.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garnomex.lib.base.image.keys.Md5KeyGenerator;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class StoragePaths {
    public static ChangeQuickRedirect quickRedirect;

    public static File getImageFile(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, quickRedirect, true, 2103);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        String fileName = new Md5KeyGenerator().generateKey(key);
        String parent = getOrCreateDcimDir("示例应用").getAbsolutePath();
        // The extension comes from a substring anywhere in key, checked in the order png, jpg,
        // gif. A key containing both "jpg" and "png" gets .png, and a key containing none gets no
        // extension.
        if (key.contains("png")) {
            return new File(parent, fileName + ".png");
        }
        if (key.contains("jpg")) {
            return new File(parent, fileName + ".jpg");
        }
        if (key.contains("gif")) {
            return new File(parent, fileName + ".gif");
        }
        return new File(parent, fileName);
    }

    public static File getOrCreateDcimDir(String directory) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{directory}, null, quickRedirect, true, 2106);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), directory);

        // mkdirs also returns false when the directory already exists, so this also logs when
        // nothing went wrong. The File is returned either way.
        if (!file.mkdirs()) {
            Log.e("Directory", "Directory not created");
        }

        return file;
    }


    public static Uri getShareUri(Context context, File file, Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, file, intent}, null, quickRedirect, true, 2104);
        if (proxy.isSupported) {
            return (Uri) proxy.result;
        }
        // From API 24 a FileProvider content Uri is built with the package name plus
        // ".fileProvider" as authority; getUriForFile throws IllegalArgumentException for a file
        // outside the provider's configured paths. Below API 24, a plain file Uri is returned and
        // the intent gets no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            if (intent != null) {
                // These flags on the intent let the receiving app read and write the content Uri;
                // a null intent simply skips them.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return uri;
        }
        return Uri.fromFile(file);
    }

    public static File getCacheDirectory(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 2107);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // Fallback order is external cache, then internal cache, then a hard-coded path under
        // /data/data. Each fallback is reported through BcyExceptionMonitor, and the returned File
        // is never null.
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
            BcyExceptionMonitor.ensureNotReachHere(new Throwable("Can't get external cache directory."));
        }
        if (file == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            file = new File(cacheDirPath);
            BcyExceptionMonitor.ensureNotReachHere(new Throwable(String.format("Can\'t define system cache directory! \'%s\' will be used.", cacheDirPath)));
        }
        return file;
    }

    public static File getCacheFile(Context context, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key}, null, quickRedirect, true, 2105);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        String fileName = new Md5KeyGenerator().generateKey(key);
        String parent = getCacheDirectory(context).getPath();
        String postFix = "";
        // Same extension priority as getImageFile: png, then jpg, then gif. For example, a key
        // ending "photo.gif" yields the generated name plus ".gif", and a key containing none of
        // the three keeps the bare name.
        if (key.contains("png")) {
            postFix = ".png";
        } else if (key.contains("jpg")) {
            postFix = ".jpg";
        } else if (key.contains("gif")) {
            postFix = ".gif";
        }
        return new File(parent, fileName + postFix);
    }
}
