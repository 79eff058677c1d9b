package com.ss.android.adwebview.preload;

/**
 * How an ad's landing page was served from its preloaded resources.
 */
public class PreloadInfo {
    public long adId;
    public int loadStatus;
    public int preload;
    public int matchPercent;
    public int loadCount;
    public long loadSize;
    public int totalCount;
    public long totalSize;
    public long loadTime;
}
