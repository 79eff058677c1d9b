/*
 * Callback for one preload run: onStart, an optional onProgress, then onFinish with a
 * PreloadFinishInfo. The info object accumulates preload and cache sizes and counts, plus an error
 * count, in atomics, so several worker threads can add to them at once. Totals and the screen
 * count are plain fields. Per-screen times are kept in a concurrent map keyed by offset and turned
 * into an array on request.
 */
package com.ss.android.adpreload;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class PreloadCallback {

    /**
     * Status codes range from -1 (unknown) to 2 (success).
     */
    static final int STATUS_SUCCESS = 2;
    static final int STATUS_FAILED = 1;
    static final int STATUS_CACHED = 0;
    static final int STATUS_UNKNOWN = -1;

    /**
     * responseTimeMils is a start time, and the logged responseTime is the milliseconds elapsed
     * since then. In the message, isCorrupted appears under the label isListEmpty and urlStatus
     * under isUseCache.
     */
    protected void logResponse(long adId, int status, boolean isCorrupted, int urlStatus, long responseTimeMils,
                               String reason) {
        AdPreloadManager.log("preload network response, adId:" + adId + ", statusCode:" + status + "，isListEmpty:"
                + isCorrupted + ", isUseCache:" + urlStatus + ", responseTime:" + (System.currentTimeMillis() - responseTimeMils)
                + ". error:" + reason);
    }

    protected abstract void onStart();

    /**
     * Empty by default, so subclasses override it only when they want progress.
     */
    protected void onProgress(long curProgress, long totalSize) {

    }

    /**
     * Called when preloading finishes.
     */
    protected abstract void onFinish(boolean status, PreloadFinishInfo info);

    public static class PreloadFinishInfo {

        /**
         * Atomic counters, so concurrent add calls are never lost. The reset methods set them back
         * to 0.
         */
        private AtomicLong preloadSize;
        private AtomicInteger preloadCount;
        private AtomicLong cacheSize;
        private AtomicInteger cacheCount;
        private AtomicInteger preloadErrorCount;

        /**
         * Plain fields written through setters, unlike the atomic counters above.
         */
        private long totalSize;
        private int totalCount;

        /**
         * A ConcurrentHashMap, so puts from worker threads can overlap iteration in
         * getScreenTimes.
         */
        private Map<Integer, Long> screenTimeMap;
        /**
         * Sizes the array from getScreenTimes. It stays 0 until setScreenCount is called, which
         * makes that array empty.
         */
        private int screenCount;

        public PreloadFinishInfo() {
            preloadSize = new AtomicLong(0);
            preloadCount = new AtomicInteger(0);

            cacheSize = new AtomicLong(0);
            cacheCount = new AtomicInteger(0);

            preloadErrorCount = new AtomicInteger(0);
            screenTimeMap = new ConcurrentHashMap<>();
        }

        public long getPreloadSize() {
            return preloadSize.get();
        }

        public void addPreloadSize(long size) {
            preloadSize.addAndGet(size);
        }

        public int getPreloadCount() {
            return preloadCount.get();
        }

        public void addPreloadCount(int count) {
            preloadCount.addAndGet(count);
        }

        public void resetPreloadCount() {
            preloadCount.set(0);
        }

        public void resetPreloadSize() {
            preloadSize.set(0L);
        }

        public long getCacheSize() {
            return cacheSize.get();
        }

        public int getCacheCount() {
            return cacheCount.get();
        }

        public void addCacheSize(long size) {
            cacheSize.addAndGet(size);
        }

        public void addCacheCount(int count) {
            cacheCount.addAndGet(count);
        }

        /**
         * Returns the live counter rather than a value, so callers increment it directly; there is
         * no add method for errors.
         */
        public AtomicInteger getPreloadErrorCount() {
            return preloadErrorCount;
        }

        public void resetCacheSize() {
            cacheSize.set(0L);
        }

        public void resetCacheCount() {
            cacheCount.set(0);
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void putScreenTime(int offset, long time) {
            screenTimeMap.put(offset, time);
        }

        public void removeScreenTime(int offset) {
            // Offset 0 is never removed, so the first screen's time survives removal calls.
            if (offset == 0) {
                return;
            }
            screenTimeMap.remove(offset);
        }

        /**
         * Offsets with no time stay -1, and offsets outside 0 to screenCount-1 are dropped.
         * Example: screenCount 3 and map {0:120, 2:300, 5:900} give [120, -1, 300].
         */
        public long[] getScreenTimes() {
            long[] ret = new long[screenCount];
            Arrays.fill(ret, -1L);
            for (Map.Entry<Integer, Long> entry : screenTimeMap.entrySet()) {
                int offset = entry.getKey();
                long time = entry.getValue();
                if (offset < 0 || offset >= screenCount) {
                    continue;
                }
                ret[offset] = time;
            }
            return ret;
        }

        public void setScreenCount(int screenCount) {
            this.screenCount = screenCount;
        }

        @Override
        public String toString() {
            return "PreloadFinishInfo{" + "preloadSize=" + preloadSize + ", preloadCount="
                    + preloadCount + ", cacheSize=" + cacheSize + ", cacheCount="
                    + cacheCount + ", preloadErrorCount=" + preloadErrorCount + ", totalSize=" + totalSize + ", totalCount="
                    + totalCount + ", mScreenTimeMap=" + screenTimeMap + ", screenCount=" + screenCount + '}';
        }

    }

}
