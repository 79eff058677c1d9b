/*
 * Stand-in for the vendor downloader (not served by any registry): one download task's state, the
 * file it writes (savePath/name) and its progress.
 */
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String savePath;
    private final String name;
    private volatile long curBytes;
    private volatile long totalBytes;
    private volatile String mimeType;

    public DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Percent done, 0 while the length is unknown.
     */
    public int getDownloadProcess() {
        return totalBytes <= 0 ? 0 : (int) (curBytes * 100 / totalBytes);
    }
}
