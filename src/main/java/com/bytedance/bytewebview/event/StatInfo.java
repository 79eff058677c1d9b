/*
 * Per-WebView record of load, attach, error and template statistics that listeners receive in
 * WebViewStatListener callbacks. Fields are package-private, so apart from the three setters they
 * are written only by code in this package; other packages read them through the getters.
 */
package com.bytedance.bytewebview.event;

public class StatInfo {
    /**
     * All counts and times start at zero, flags at false and strings at null until written.
     */
    long loadStartTime;
    long loadEndTime;
    long createTime;
    /**
     * Set by WebViewPool.createWebView: true for views built by idle fill, false for views built
     * on demand when the pool was empty.
     */
    boolean fromCache;
    boolean preloaded;
    int loadCount;
    long attachTime;
    long detachTime;
    String url;
    String originalUrl;

    boolean offline;

    int errorCount;
    int errorCode;

    boolean blank;

    int status;
    String dataKey;
    int resourceErrorCount;
    int resourceCount;
    long firstPaintTime;
    boolean template;
    String templateKey;
    long stayTime;

    int templateType;

    /**
     * Boxed so it can stay null, which getDetectResult returns as is.
     */
    Integer detectResult;

    /**
     * Package-private, so only code in this package creates instances.
     */
    StatInfo() {

    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getAttachTime() {
        return attachTime;
    }

    public long getDetachTime() {
        return detachTime;
    }

    public long getFirstPaintTime() {
        return firstPaintTime;
    }

    public long getStayTime() {
        return stayTime;
    }

    public boolean isBlank() {
        return blank;
    }

    /**
     * Boxes the primitive field, so unlike getDetectResult it never returns null.
     */
    public Boolean getTemplate() {
        return template;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getTemplateType() {
        return templateType;
    }

    public Integer getDetectResult() {
        return detectResult;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public boolean isTemplate() {
        return template;
    }

    public boolean isOffline() {
        return offline;
    }

    public int getStatus() {
        return status;
    }

    public int getResourceErrorCount() {
        return resourceErrorCount;
    }

    public int getResourceCount() {
        return resourceCount;
    }
}
