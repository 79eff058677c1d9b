/*
 * Holder with final fields pairing a template's info with the WebViewCreator for its WebView and
 * the callback to notify. A null creator is replaced by an InnerWebViewCreator, so
 * getResourceFetcher never returns null.
 */
package com.bytedance.bytewebview.template;

import com.bytedance.bytewebview.multiwebview.InnerWebViewCreator;
import com.bytedance.bytewebview.multiwebview.WebViewCreator;

/**
 * Template预取任务
 */
class PreloadTask {

    private final TemplateInfo templateInfo;

    private final WebViewCreator resourceFetcher;

    private final TemplateCallback callback;

    PreloadTask(TemplateInfo templateInfo,
                WebViewCreator resourceFetcher,
                TemplateCallback callback) {
        this.templateInfo = templateInfo;
        this.resourceFetcher = resourceFetcher == null ? new InnerWebViewCreator() : resourceFetcher;
        this.callback = callback;
    }

    TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    WebViewCreator getResourceFetcher() {
        return resourceFetcher;
    }

    TemplateCallback getCallback() {
        return callback;
    }
}
