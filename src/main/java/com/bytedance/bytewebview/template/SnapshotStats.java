/*
 * Tracks one template web view's lifecycle state and the timestamps of its steps as plain mutable
 * fields, set by the template code as each step happens. reset() returns the stats to the state
 * they were created with, so a reused web view starts a new round. Counters and statuses carry
 * over across that reset.
 */
package com.bytedance.bytewebview.template;

/**
 * The state of one template web view and the times its steps took, reported when the page is rendered.
 */
public class SnapshotStats {

    /**
     * Fixed at construction; reset() sets state back to it.
     */
    private final WebViewState initialState;
    private WebViewState state;
    /**
     * Times are whatever long the caller passes; 0 means unset, and reset() writes 0.
     */
    private long startTime;
    private long endTime;
    private long createStartTime;
    private long createdTime;
    private long loadStartTime;
    private long loadEndTime;
    private long renderStartTime;
    private int templateSdkVersion;
    private boolean dataReady;
    private boolean interrupted;
    private int templateStatus;
    private int dataStatus;
    private long injectTime;
    private int loadTimes;
    private boolean dataInjected;
    private boolean useFallback;

    public SnapshotStats(WebViewState state) {
        this.initialState = state;
        this.state = state;
    }

    public WebViewState getState() {
        return state;
    }

    /**
     * Reads the same field as getState(): the live state, not the initial one.
     */
    public WebViewState getCurrentState() {
        return state;
    }

    public void setState(WebViewState state) {
        this.state = state;
    }

    /**
     * Back to the state it was made with; all times cleared.
     */
    public void reset() {
        state = initialState;
        startTime = 0;
        endTime = 0;
        createStartTime = 0;
        createdTime = 0;
        loadStartTime = 0;
        loadEndTime = 0;
        renderStartTime = 0;
        // Only the times and these two flags are cleared; templateStatus, dataStatus, injectTime,
        // templateSdkVersion, dataInjected, useFallback and loadTimes keep their values.
        dataReady = false;
        interrupted = false;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCreateStartTime(long createStartTime) {
        this.createStartTime = createStartTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Each load start is counted (getLoadTimes), across resets; clearing it to 0 is no load.
     */
    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
        // Example: setLoadStartTime(1000) makes loadTimes 1; after reset(), setLoadStartTime(2000)
        // makes it 2, and setLoadStartTime(0) leaves it at 2.
        if (loadStartTime > 0) {
            loadTimes++;
        }
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public long getRenderStartTime() {
        return renderStartTime;
    }

    public void setTemplateSdkVersion(int templateSdkVersion) {
        this.templateSdkVersion = templateSdkVersion;
    }

    public boolean getDataReady() {
        return dataReady;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public int getTemplateStatus() {
        return templateStatus;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setTemplateStatus(int templateStatus) {
        this.templateStatus = templateStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setInjectTime(long injectTime) {
        this.injectTime = injectTime;
    }

    public int getLoadTimes() {
        return loadTimes;
    }

    public void setDataInjected(boolean dataInjected) {
        this.dataInjected = dataInjected;
    }

    public void setUseFallback(boolean useFallback) {
        this.useFallback = useFallback;
    }
}
