/*
 * Turns a share image into the absolute path of a file in the app cache's "share" folder, and
 * separately shrinks an image file to JPEG bytes. resolveImageSource uses the url before the
 * bitmap: a url naming an existing local file is copied, an http(s) url is downloaded through
 * XImageLoader, and a bitmap is written as JPEG, each into a file chosen by getCacheFile.
 * compressImage works on its own, from a path to bytes. Every method first hands its arguments to
 * PatchProxy; when the result is supported, that result is returned and the body is skipped.
 */
package com.garnomex.commonbiz.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.imageloader.NoOpImageDownloadListener;
import com.garnomex.imageloader.XImageLoader;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;

public class ShareImageUtil {

    /**
     * Hook passed to every PatchProxy.proxy call in this class; each call also passes its own
     * numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Monitor shared by the download callbacks and the thread waiting in downloadImage2.
     */
    private static final Object lock = new Object();

    /**
     * 自动转换uri到local path值
     * 如果path是远端url，将下载到本地
     */
    public static String resolveImageSource(Context context, ShareImage shareImage) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, shareImage}, null, changeQuickRedirect, true, 20669);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A non-empty url wins even when a bitmap is also set; the bitmap is used only when the
        // url is null or empty.
        if (!TextUtils.isEmpty(shareImage.getUrl())) return resolveImageSource(context, shareImage.getUrl());
        if (shareImage.getBitmap() == null) throw new IllegalArgumentException();/*当分享图片为空时*/
        // The key is the bitmap's hashCode as text, which getCacheFile hashes again, so the same
        // Bitmap object maps to the same file and overwrites it.
        File file = getCacheFile(context, String.valueOf(shareImage.getBitmap().hashCode()));
        return saveBitmap(shareImage.getBitmap(), file);
    }

    private static String resolveImageSource(Context context, String uri) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 20675);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The file name depends only on the uri string, so a repeated uri reuses one cache file.
        File cacheFile = getCacheFile(context, uri);
        // A uri naming an existing file is copied, not downloaded; this is checked before any url
        // parsing.
        if (new File(uri).exists()) {

            return copyFile(new File(uri), cacheFile);
        }


        // HttpUrl.parse returns null for anything that is not a well-formed http or https url, so
        // other schemes end here.
        if (HttpUrl.parse(uri) == null)/*当uri无效*/
            throw new IllegalArgumentException("Please input a file path or http url");

        return downloadImage2(uri, cacheFile);
    }

    /**
     * Makes XImageLoader's callback download blocking: the caller waits on lock until onSuccess or
     * onFailed records the outcome. Being static synchronized, at most one thread at a time waits
     * on lock here.
     */
    public static synchronized String downloadImage2(String url, File destFile) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, destFile}, null, changeQuickRedirect, true, 20671);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        try {
            // One-element array so the anonymous listener can write the outcome; null means
            // pending, true success, false failure.
            final Boolean[] results = new Boolean[]{null};

            XImageLoader.getInstance().downloadImage(url, destFile, new NoOpImageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(File file) {
                    if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 20668).isSupported) {
                        return;
                    }
                    super.onSuccess(file);

                    // Set before notify so the waiting loop sees a non-null value when it wakes.
                    results[0] = true;
                    synchronized (lock) {
                        lock.notify();
                    }
                }

                @Override
                public void onFailed(String key, Throwable e) {
                    if (PatchProxy.proxy(new Object[]{key, e}, this, changeQuickRedirect, false, 20667).isSupported) {
                        return;
                    }
                    super.onFailed(key, e);
                    results[0] = false;
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });

            synchronized (lock) {
                // Looping on null covers a callback that ran before this thread started waiting,
                // so it never waits, and any wakeup without a result.
                while (null == results[0]) {
                    lock.wait();
                }
            }


            // Failure becomes an exception so it takes the same IOException path below.
            if (Boolean.FALSE.equals(results[0])) {

                throw new RuntimeException("image download failed");
            }

        } catch (Exception imgErr) {
            // Any failure, including an interrupted wait, is rethrown as an IOException carrying
            // only the message.
            throw new IOException(imgErr.getMessage());
        }

        return destFile.getAbsolutePath();
    }

    /**
     * 把传入{@code Bitmap}信息写到Path。
     *
     * @param bmp 包含图片信息的Bitmap
     * @return 保存图片后的文件绝对路径
     */
    public static String saveBitmap(Bitmap bmp, File file) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bmp, file}, null, changeQuickRedirect, true, 20672);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        FileOutputStream out = new FileOutputStream(file);
        // 全部转为JPEG，透明背景的bitmap可能会变为黑底
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        return file.getAbsolutePath();
    }

    private static File getCacheFile(Context context, String key) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 20673);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // External cache is preferred; internal cache is the fallback when no external directory
        // is available.
        File rootDir = context.getExternalCacheDir();
        if (null == rootDir) {
            rootDir = context.getCacheDir();
        }


        String rootPath = rootDir.getAbsolutePath() + File.separator + "share" + File.separator;


        File rootDirectory = new File(rootPath);
        rootDirectory.mkdirs();
        // A null or empty key becomes "default".
        if ((key == null) || TextUtils.isEmpty(key)) {
            key = "default";
        }
        // The file name is the key's String.hashCode in decimal; e.g. key "abc" gives a file named
        // 96354 in the share folder.
        return new File(rootPath + key.hashCode());
    }

    /**
     * Copies in 4 KB chunks until read returns -1, then flushes and closes both streams, so
     * callers must not reuse them.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (PatchProxy.proxy(new Object[]{in, out}, null, changeQuickRedirect, true, 20674).isSupported) {
            return;
        }

        byte[] buf = new byte[4096];

        int len;
        while (-1 != (len = in.read(buf))) {
            out.write(buf, 0, len);
        }
        out.flush();
        in.close();
        out.close();
    }

    private static String copyFile(File file, File destFile) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, destFile}, null, changeQuickRedirect, true, 20670);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        InputStream in = new FileInputStream(file);
        OutputStream out = null;
        // The finally block closes both streams if copyStream throws before closing them; after a
        // normal copy, closing again has no effect.
        try {
            // append is false, so any existing destination is replaced.
            out = new FileOutputStream(destFile, false);
            copyStream(in, out);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }


        return destFile.getAbsolutePath();
    }

    public static byte[] compressImage(String path, int maxWidth, int maxDataSize) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, new Integer(maxWidth), new Integer(maxDataSize)}, null, changeQuickRedirect, true, 20676);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read into options; no pixels are loaded.
        BitmapFactory.decodeFile(path, options);

        int width = options.outHeight;
        int height = options.outWidth;
        int be = 1;
        // Both sides are compared to maxWidth, so the longer side decides; e.g. 4000x3000 with
        // maxWidth 1080 tries be 2 (2000, too big) then 4 (1000x750), so inSampleSize is 4.
        while (width / be > maxWidth || height / be > maxWidth) {
            be *= 2;
        }
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        int quality = 100;

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);

        int dataSize = os.size();


        // The further over the limit, the bigger the quality step: over 10x subtracts 30, over 5x
        // subtracts 20, otherwise 10. E.g. limit 100000 and 1200000 bytes gives quality 70.
        while (dataSize > maxDataSize) {
            if (dataSize > maxDataSize * 10) {
                quality -= 30;
            } else if (dataSize > maxDataSize * 5) {
                quality -= 20;
            } else {
                quality -= 10;
            }
            // When the step would reach zero or below, the loop stops without re-encoding, so os
            // keeps the last output, still over the limit, and that is returned.
            if (quality <= 0) {

                break;
            }
            os.reset();

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            dataSize = os.size();
        }

        byte[] result = os.toByteArray();
        // The decoded bitmap is owned here and recycled once its bytes are copied out.
        bitmap.recycle();
        return result;
    }

}
