/*
 * Static helpers that copy a file, compute a file's MD5, look up a cache directory path and save a
 * Bitmap as PNG. The methods share no state except the static quickRedirect passed to
 * PatchProxy.proxy; when that call reports isSupported, its result is returned in place of the
 * method body. Most failures are printed or logged and become a null, empty or false result.
 * computeMd5 is the exception: it rethrows read errors as RuntimeException.
 */
package com.calvito.bcywebview.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.garnomex.commonbiz.text.TextUtils2;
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
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "FileUtils";

    public static void copyFile(File input, File output) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input, output}, null, quickRedirect, true, 2125);
        if (proxy.isSupported) {
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            inputStream = new FileInputStream(input);
            outputStream = new FileOutputStream(output);
            in = inputStream.getChannel();
            out = outputStream.getChannel();
            // Transfers the whole source, from position 0 to in.size(), through the channels.
            // FileOutputStream has already created or truncated the output file. An IOException
            // from opening or transferring is printed, not rethrown, so callers get no failure
            // signal.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Streams and channels stay null when opening failed
                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calculate the MD5 of the given file.
     *
     */
    public static String computeMd5(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, quickRedirect, true, 2126);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        MessageDigest digest;
        // Returns null when MD5 is unavailable or the file cannot be opened, whereas a failure
        // during reading throws RuntimeException.
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Log.e(TAG, "Exception while getting digest", nsae);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads in 8192-byte chunks until read returns 0 or -1, and feeds the digest only the
            // bytes actually read.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the 16-byte digest positive. toString(16) drops leading zeros, so the
            // value is right-aligned in a 32-wide field and the padding spaces become '0'.
            // Example: a digest whose first byte is 0x0F gives 31 hex digits starting "f", padded
            // to "0f...".
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = String.format("%32s", bigInt.toString(16));
            output = output.replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // is cannot be null here, because a failed open already returned null.
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }

    public static String getCacheDirPath(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 2127);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null context throws here, outside the try; every failure after this point is
        // swallowed.
        Objects.requireNonNull(context, "context is null");
        String cacheDirPath = "";
        try {
            if (context.getCacheDir() != null) {
                cacheDirPath = context.getCacheDir().getPath();
            } else {
                // Used only when getCacheDir is null: getDir returns an app-private directory
                // named "cache", creating it if needed.
                File fileDir = context.getDir("cache", Context.MODE_PRIVATE);
                if (fileDir != null) {
                    cacheDirPath = fileDir.getPath();
                }
            }
            if (TextUtils2.isNullOrEmpty(cacheDirPath)) {
                // The catch below catches this, so an unresolved path reaches the caller as the
                // empty string rather than as an exception.
                throw new NullPointerException("create cache dir fail");
            }
        } catch (Throwable e) {
        }
        return cacheDirPath;
    }


    /**
     * bitmap 保存到本地
     */
    public static boolean saveBitmap(Bitmap mbitmap, String path,
            String bitName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mbitmap, path, bitName}, null, quickRedirect, true, 2124);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        //若文件夹不存在则建立该文件夹
        File mpath = new File(path);
        if (!mpath.exists()) {
            // The mkdirs result is not checked; a directory that could not be made shows up later
            // as a createNewFile or stream failure that returns false.
            mpath.mkdirs();
        }

        // bitName is used exactly as given, including any extension, but PNG data is written
        // whatever that extension is.
        File f = new File(mpath + "/" + bitName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Quality 100 has no effect on lossless PNG. The method returns true once compress and
            // flush finish without throwing.
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
