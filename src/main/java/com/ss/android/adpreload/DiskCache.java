/*
 * Keeps preload files at cacheDir/ad_preload/<cacheKey>/<name> through one process-wide instance.
 * The writers (writeStream, writeBytes) create the key's folder, write the whole file, then trim
 * that folder against the limit that setMaxSize set for the key. The readers (contains,
 * openInputStream) never make folders, and getFilePath makes one only with create. Limits live in
 * a concurrent map so any thread may set them; file access itself takes no lock.
 */
package com.ss.android.adpreload;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files of the preload caches under the app's cache folder, one folder per cache key. A cache with
 * a size limit drops its oldest files after a write that goes over it.
 */
public class DiskCache {
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DiskCache instance;

    private final File root;
    /**
     * Byte limit per cache key; a key with no entry here is never trimmed.
     */
    private final Map<String, Long> maxSizes = new ConcurrentHashMap<>();

    private DiskCache(Context context) {
        root = new File(context.getCacheDir(), "ad_preload");
    }

    public static DiskCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    // The application context is kept when there is one, so the singleton holds no
                    // activity. Only the first caller's context counts; later contexts are
                    // ignored.
                    instance = new DiskCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public void setMaxSize(String cacheKey, long maxSize) {
        maxSizes.put(cacheKey, maxSize);
    }

    public File getCacheDir(String cacheKey) {
        File dir = new File(root, cacheKey);
        if (!dir.isDirectory()) {
            // If the folder cannot be made, the failure only shows later, when a file in it is
            // opened.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The path of the entry's file; with create, its folder is made first.
     */
    public String getFilePath(String cacheKey, String name, boolean create) {
        File dir = create ? getCacheDir(cacheKey) : new File(root, cacheKey);
        return new File(dir, name).getPath();
    }

    public boolean contains(String cacheKey, String name) {
        return new File(new File(root, cacheKey), name).isFile();
    }

    public InputStream openInputStream(String cacheKey, String name) throws IOException {
        // Throws FileNotFoundException when the entry is absent; the caller owns the stream and
        // must close it.
        return new FileInputStream(new File(new File(root, cacheKey), name));
    }

    public void writeStream(String cacheKey, String name, InputStream in) throws IOException {
        File file = new File(getCacheDir(cacheKey), name);
        // Replaces any earlier file of the same name. The input is read to its end but not closed
        // here, so its caller keeps it.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Runs after the file is closed, so its final length counts toward the total; the new file
        // can itself be deleted if it is the oldest.
        trim(cacheKey);
    }

    public void writeBytes(String cacheKey, String name, byte[] data) throws IOException {
        File file = new File(getCacheDir(cacheKey), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        trim(cacheKey);
    }

    public void remove(String cacheKey) {
        // Deletes only the files directly in the key's folder; the folder itself stays, and a
        // missing folder does nothing.
        File[] files = new File(root, cacheKey).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void trim(String cacheKey) {
        Long max = maxSizes.get(cacheKey);
        File[] files = new File(root, cacheKey).listFiles();
        if (max == null || files == null) {
            return;
        }
        // Oldest first by modification time, so the loop below deletes the least recently written
        // files first. Example: a limit of 100 with files of 60 bytes (older) and 70 bytes gives a
        // total of 130 > 100; the 60-byte file goes, the total drops to 70 and the loop stops.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length && total > max; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
