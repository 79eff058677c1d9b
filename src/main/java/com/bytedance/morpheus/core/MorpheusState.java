/*
 * Mutable record of one package's install or load progress, holding a numeric status, error
 * details and byte counts. StateManager keeps one instance per package and overwrites its fields
 * in place, so a held reference reflects later updates.
 */
package com.bytedance.morpheus.core;

import android.app.PendingIntent;

public class MorpheusState {

    public MorpheusState(String pkg, int versionCode, int status) {
        this.packageName = pkg;
        this.versionCode = versionCode;
        this.status = status;
    }

    private String packageName;

    private int versionCode;

    /**
     * The constructor always assigns status after this initializer runs, so the 0 here is never
     * observed through a constructed object.
     */
    private int status = 0;

    /**
     * The constructor does not set the two byte counts, so they read 0 until a setter or
     * StateManager.modifyState copies values in.
     */
    private long totalBytesToDownload;

    private long bytesDownloaded;

    /**
     * Stays 0 unless setDownloadTime is called, since StateManager.modifyState does not copy this
     * field.
     */
    private long downloadTime = 0L;

    /**
     * MiraBackend sets -100 on failed loads, and 0 means no error was recorded.
     */
    private int errorCode = 0;

    private PendingIntent resolutionIntent;


    /**
     * Null unless a captured exception is attached, as MiraBackend does on a failed load.
     */
    private Exception exception;

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.versionCode = mVersionCode;
    }

    public long getTotalBytesToDownload() {
        return totalBytesToDownload;
    }

    public void setTotalBytesToDownload(long bytes) {
        this.totalBytesToDownload = bytes;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytes) {
        this.bytesDownloaded = bytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public PendingIntent getResolutionIntent() {
        return resolutionIntent;
    }

    public void setResolutionIntent(PendingIntent resolutionIntent) {
        this.resolutionIntent = resolutionIntent;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return this.exception;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the exception and intent contribute their own toString
        // output.
        return "MorpheusState{" +
                "packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", status=" + status +
                ", totalBytesToDownload=" + totalBytesToDownload +
                ", bytesDownloaded=" + bytesDownloaded +
                ", downloadTime=" + downloadTime +
                ", errorCode=" + errorCode +
                ", resolutionIntent=" + resolutionIntent +
                ", exception=" + exception +
                '}';
    }
}
