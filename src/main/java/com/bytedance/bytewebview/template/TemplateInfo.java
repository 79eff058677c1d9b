/*
 * Describes one template page: its id, inline template content or a URL, a cache key, and flags
 * for caching, keep-alive, web view creation and preload detail. Instances are built only through
 * TemplateInfoBuilder. The constructor requires an id and at least one of content or URL. It also
 * records whether content was given and asks TemplateFactory for the injector that the managers
 * later use to push data and page-quit signals. No setters exist, so apart from the
 * package-private atomic counter, every field keeps its constructed value.
 */
package com.bytedance.bytewebview.template;

import android.text.TextUtils;

import com.bytedance.bytewebview.log.Logger2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 模版相关的配置
 * <pre>
 * 比如模版id，模版网页的实际标示，控制逻辑等
 * </pre>
 */
public class TemplateInfo {
    /**
     * Held per instance, so incrementing or resetting through one TemplateInfo changes only
     * what getCount returns on that same instance.
     */
    private final AtomicInteger webViewCounter = new AtomicInteger(0);
    private String templateId;
    private String templateStr;
    private String templateCacheKey;
    private String templateUrl;
    private boolean cacheEnabled;
    private boolean keepAlive;
    private boolean alwaysCreateWebView;
    private boolean usePreloadDetail;
    /**
     * True whenever templateStr is non-null, even an empty one paired with a URL.
     * TemplateMonitorUtil uses this flag to choose the reported mode.
     */
    private boolean templateStrSet = false;
    /**
     * Created once per instance from the template id. The managers null-check it before each use.
     */
    private TemplateInjector operate;

    /**
     * 用于创建TemplateInfo的builder
     */
    public static class TemplateInfoBuilder {
        /**
         * The only value required up front; every other field has its own with-method.
         */
        private final String templateId;
        private String templateStr = null;
        private String templateCacheKey = null;
        private String templateUrl = null;
        /**
         * cacheEnabled and usePreloadDetail take the Java default of false when their with-methods
         * are never called.
         */
        private boolean cacheEnabled;
        private boolean keepAlive = false;
        /**
         * Defaults to true, unlike keepAlive, so a builder that never calls
         * withAlwaysCreateWebView yields true.
         */
        private boolean alwaysCreateWebView = true;
        private boolean usePreloadDetail;

        public TemplateInfoBuilder(String templateId) {
            this.templateId = templateId;
        }

        public TemplateInfoBuilder withTemplateStr(String templateStr) {
            this.templateStr = templateStr;
            return this;
        }

        public TemplateInfoBuilder withTemplateCacheKey(String templateCacheKey) {
            this.templateCacheKey = templateCacheKey;
            return this;
        }

        public TemplateInfoBuilder withTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
            return this;
        }

        public TemplateInfoBuilder withKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public TemplateInfoBuilder withAlwaysCreateWebView(boolean alwaysCreateWebView) {
            this.alwaysCreateWebView = alwaysCreateWebView;
            return this;
        }

        /**
         * A loaded page gets new data through the page's injectPreloadData call instead of a plain
         * assignment (DefaultTemplateInjector).
         */
        public TemplateInfoBuilder withUsePreloadDetail(boolean usePreloadDetail) {
            this.usePreloadDetail = usePreloadDetail;
            return this;
        }

        public TemplateInfoBuilder withCacheEnabled(boolean cacheEnabled){
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public TemplateInfo build() {
            return new TemplateInfo(this);
        }
    }

    /**
     * Copies every builder field first, then validates, throwing NullPointerException so no
     * half-checked object escapes. Empty strings count the same as null. Example: id "t1" with
     * templateStr null and templateUrl "" fails the second check and throws.
     */
    private TemplateInfo(TemplateInfoBuilder builder) {
        this.templateId = builder.templateId;
        this.templateStr = builder.templateStr;
        this.templateCacheKey = builder.templateCacheKey;
        this.templateUrl = builder.templateUrl;
        this.keepAlive = builder.keepAlive;
        this.alwaysCreateWebView = builder.alwaysCreateWebView;
        this.cacheEnabled = builder.cacheEnabled;
        this.usePreloadDetail = builder.usePreloadDetail;

        if (TextUtils.isEmpty(templateId)) {
            throw new NullPointerException("TextUtils.isEmpty(templateId)");
        }
        if (TextUtils.isEmpty(templateStr) && TextUtils.isEmpty(templateUrl)) {
            throw new NullPointerException("templateStr和templateUrl不能同时为null或空白,至少要设置一个");
        }
        if (templateStr != null) {
            templateStrSet = true;
        }
        // Reached only after validation passes, so TemplateFactory never receives an empty id.
        this.operate = TemplateFactory.createTemplate(templateId);
    }

    public boolean isUsePreloadDetail() {
        return usePreloadDetail;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateStr() {
        return templateStr;
    }

    public String getTemplateCacheKey() {
        return templateCacheKey;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /*package*/
    void incrementCount() {
        // Atomic, so increments from several threads are not lost.
        webViewCounter.getAndIncrement();
    }

    /*package*/
    int getCount() {
        return webViewCounter.get();
    }

    /*package*/
    void resetCount() {
        webViewCounter.set(0);
    }

    /*package*/ boolean isTemplateStrSet() {
        return templateStrSet;
    }

    public boolean isAlwaysCreateWebView() {
        // Each read also writes a debug log line with the current value.
        Logger2.debug("tpl_info", "alwaysCreateWebViewWhileGet " + alwaysCreateWebView);
        return alwaysCreateWebView;
    }

    /*package*/ TemplateInjector getOperate() {
        return operate;
    }
}
