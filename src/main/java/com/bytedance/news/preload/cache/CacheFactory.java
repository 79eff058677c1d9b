/*
 * Builds the preload cache's default storage, which keeps each entry as a pair of files in one
 * directory. A key is turned into a file name by hashing it. putEntry writes the body first, then
 * the headers. After a complete write it trims the directory, deleting files oldest-modified first
 * until their total length fits under maxSize. Every storage method shown is synchronized on the
 * instance, so reads, writes, trims and clears on one storage never overlap.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Makes the default cache: entries kept as files in one folder, the oldest dropped once the folder
 * grows past its size limit.
 */
class CacheFactory {

    private CacheFactory() {
    }

    /**
     * maxSize is compared in bytes against the summed file lengths.
     */
    static CacheStorage create(File dir, int maxSize) {
        return new DiskCacheStorage(dir, maxSize);
    }

    /**
     * Each entry is two files named by the SHA-256 of its key: the body and the headers as JSON.
     */
    static class DiskCacheStorage implements CacheStorage {
        private static final String BODY = ".body";
        private static final String HEAD = ".head";
        private final File dir;
        private final long maxSize;

        DiskCacheStorage(File dir, long maxSize) {
            this.dir = dir;
            this.maxSize = maxSize;
        }

        private String name(CacheKey2 key) {
            try {
                // SHA-256 is a digest every Java platform must provide, so the catch below is not
                // expected to run.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                key.updateDigest(digest);
                return PreloadUtil.toHexString(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public synchronized CacheEntry getEntry(CacheKey2 key) {
            String name = name(key);
            File body = new File(dir, name + BODY);
            File head = new File(dir, name + HEAD);
            // Both files are needed; a pair missing either one reads as no entry.
            if (!body.isFile() || !head.isFile()) {
                return null;
            }
            try (BufferedSource headSource = Okio.buffer(Okio.source(head))) {
                String headers = headSource.readUtf8();
                // The headers are read in full, but the body file is opened and left open for the
                // caller, who must close the returned entry.
                return new CacheEntry(headers, Okio.source(body), key, null);
            } catch (FileNotFoundException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public synchronized void removeEntry(CacheKey2 key) {
            String name = name(key);
            new File(dir, name + BODY).delete();
            new File(dir, name + HEAD).delete();
        }

        @Override
        public synchronized void putEntry(CacheKey2 key, CacheEntry entry) {
            // The call returns silently when there is no entry or body, or when the directory
            // cannot be made.
            if (entry == null || entry.getBody() == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return;
            }
            String name = name(key);
            File body = new File(dir, name + BODY);
            try (BufferedSink sink = Okio.buffer(Okio.sink(body))) {
                // This drains the entry's own body, so that Source is used up once stored.
                sink.writeAll(entry.getBody());
            } catch (IOException e) {
                // Deleting the partial body leaves getEntry seeing no entry, because it needs both
                // files.
                body.delete();
                return;
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, name + HEAD)))) {
                String headers = entry.getHeadersJson();
                // Missing headers are stored as an empty JSON object, so a later getHeaders yields
                // an empty map.
                sink.writeString(headers == null ? "{}" : headers, StandardCharsets.UTF_8);
            } catch (IOException e) {
                removeEntry(key);
                return;
            }
            trim();
        }

        /**
         * Deletes single files, not pairs, so one file of a pair may go; getEntry then treats that
         * entry as absent. The size counts every file in the directory.
         */
        private void trim() {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            long size = 0;
            for (File file : files) {
                size += file.length();
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            // Example: with maxSize 100 and files of 60, 50 and 30 bytes, oldest first, the total
            // is 140; deleting the 60 leaves 80 and the loop stops.
            for (int i = 0; i < files.length && size > maxSize; i++) {
                size -= files[i].length();
                files[i].delete();
            }
        }

        @Override
        public synchronized void clear() {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        @Override
        public synchronized long getSize() {
            long size = 0;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += file.length();
                }
            }
            return size;
        }
    }
}
