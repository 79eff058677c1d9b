/*
 * A view over the shared DiskCache for one cacheKey area. Each url is stored under the MD5 of its
 * string inside that area. The constructor applies the area's size limit, reads and writes go
 * through DiskCache, and getSize walks the area's directory on disk.
 */
package com.ss.android.adpreload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class PreloadCache {
    private Context context;
    private DiskCache diskCache;
    private String cacheKey;

    /**
     * Each create call sets the area's maximum size again, so the most recent call's diskCacheSize
     * is the one in force.
     */
    private PreloadCache(Context context, String cacheKey, long diskCacheSize) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.diskCache = DiskCache.getInstance(context);
        diskCache.setMaxSize(this.cacheKey, diskCacheSize);
    }

    public static PreloadCache create(Context context, String cacheKey, long diskCacheSize) {
        return new PreloadCache(context, cacheKey, diskCacheSize);
    }

    public void remove() {
        diskCache.remove(cacheKey);
    }

    /**
     * Returns null when the stream cannot be opened.
     */
    public InputStream openStream(String url) {
        try {
            String urlMd5 = Md5Utils.md5OfString(url);
            return diskCache.openInputStream(cacheKey, urlMd5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike writeBytes, this rethrows IOException so the caller sees the failure. The log line
     * records the elapsed write time in milliseconds.
     */
    void writeStream(String url, InputStream is) throws IOException {
        String urlMd5 = Md5Utils.md5OfString(url);
        long time = System.currentTimeMillis();
        diskCache.writeStream(cacheKey, urlMd5, is);
        AdPreloadManager.log("preload url write, url:" + url + ", time:" + (System.currentTimeMillis() - time));
    }

    public void writeBytes(String url, byte[] data) {
        try {
            String urlMd5 = Md5Utils.md5OfString(url);
            diskCache.writeBytes(cacheKey, urlMd5, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean contains(String url) {
        String urlMd5 = Md5Utils.md5OfString(url);
        return diskCache.contains(cacheKey, urlMd5);
    }

    public File getFile(String url) {
        String urlMd5 = Md5Utils.md5OfString(url);
        String path = diskCache.getFilePath(cacheKey, urlMd5, true);
        // An empty or null path from DiskCache becomes a null File.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public long getSize() {
        File f = diskCache.getCacheDir(cacheKey);
        if (f == null) {
            return 0;
        }
        // Sums the lengths of the files held under the directory. With no
        // directory, 0 is returned.
        return sizeOf(f);
    }

    /**
     * A plain file counts its length, and a directory counts the sum of its children, recursively.
     * A null listFiles result counts as 0. Example: a directory with a 100-byte file and a
     * subdirectory holding a 50-byte file gives 150.
     */
    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

}
