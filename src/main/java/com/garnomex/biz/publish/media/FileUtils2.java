/*
 * Static file helpers that copy one file into another through channels, compute a file's MD5 as 32
 * lowercase hex digits, resolve the app cache directory path with a fallback, and write a bitmap
 * out as PNG. Each method first hands its arguments to PatchProxy with the shared quickRedirect
 * field and returns the proxied result instead of running its body when isSupported is set.
 * Failures are mostly absorbed: printed, or turned into null, an empty string or false.
 */
package com.garnomex.biz.publish.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public class FileUtils2 {

    /**
     * Shared by every method here; when PatchProxy reports a call as supported, the method's own
     * body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    public static void copyFile(File src, File dst) {
        // Static method, so null stands for the instance and true marks it static; the number
        // identifies this method to PatchProxy.
        if (PatchProxy.proxy(new Object[]{src, dst}, null, quickRedirect, true, 11743).isSupported) {
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inputStream = new FileInputStream(src);
            // Opened after src, so a missing src throws before dst is created or truncated.
            outputStream = new FileOutputStream(dst);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // Copies from position 0 for the size src has at this moment, in one transferTo call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            // Errors are only printed; the caller gets no failure signal.
            e.printStackTrace();
        }finally {
            // Each close is null-checked because an exception may have struck before that stream
            // or channel was opened.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }

    public static String computeMd5(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, quickRedirect, true, 11744);
        if (result.isSupported) {
            return (String) result.result;
        }

        MessageDigest md;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Returns null when no MD5 provider exists.
            return null;
        }

        InputStream is;

        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file yields null, while read errors below throw instead.
            return null;
        }

        byte[] buf = new byte[8192];
        int len;

        try {
            // Feeds only the len bytes actually read from each 8 KB chunk into the digest.
            while ((len = is.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            buf = md.digest();
            // Signum 1 reads the digest as positive; toString(16) drops leading zeros, so %32s
            // pads with spaces that become '0', e.g. a digest starting 0x0a gives 31 digits padded
            // to "0a…".
            return String.format("%32s", new BigInteger(1, buf).toString(16)).replace(' ', '0');

        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // Runs on every path after opening, including the rethrow.
                is.close();
            } catch (IOException e) {
                // Ignore exception here
            }
        }
    }

    public static String getCacheDirPath(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 11745);
        if (result.isSupported) {
            return (String) result.result;
        }

        // A null context fails here, outside the try, so the exception reaches the caller.
        Objects.requireNonNull(context, "context is null");
        String cachePath = "";
        try {
            if (context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                // Fallback when getCacheDir is null; getDir creates a private "cache" directory if
                // needed.
                File cache = context.getDir("cache", Context.MODE_PRIVATE);
                if (cache != null) {
                    cachePath = cache.getPath();
                }
            }
            if (TextUtils.isEmpty(cachePath)) {
                // Caught immediately below, so both lookups yielding nothing ends with ""
                // returned.
                throw new NullPointerException("create cache dir fail");
            }
        } catch (Throwable e) {
            // Failures leave the path empty
        }
        // Either a cache path or "" on any failure.
        return cachePath;
    }

    /**
     * Saves the bitmap as a PNG file named save_name inside save_path.
     */
    public static boolean saveBitmap(Bitmap bitmap, String save_path, String save_name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, save_path, save_name}, null, quickRedirect, true, 11742);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        File dirFile = new File(save_path);
        if (!dirFile.exists()) {
            // The result of mkdirs is not checked; a failure shows up at createNewFile.
            dirFile.mkdirs();
        }

        File myCaptureFile = new File(dirFile + "/" + save_name);
        if (!myCaptureFile.exists()) {
            try {
                // An existing file is kept and overwritten by the stream below.
                myCaptureFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myCaptureFile);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // fos stays null if the stream could not be opened.
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
