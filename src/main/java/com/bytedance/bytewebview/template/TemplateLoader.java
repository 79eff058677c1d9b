package com.bytedance.bytewebview.template;

import android.webkit.WebView;

/**
 * Contract for preparing a template WebView and injecting its data. prepareTemplate returns the
 * WebViewHolder type that injectData takes.
 */
interface TemplateLoader {

    /**
     * 加载模版页
     *
     * @param templateId  模版id
     * @param sessionId sessionId
     * @param templateKey   模版key
     * @param fallbackUrl  降级的url
     */
    WebViewHolder prepareTemplate(final String templateId, final String sessionId, final String templateKey, final String fallbackUrl);

    /**
     * 加载网页
     */
    void loadUrl(WebView webView, final String pageState);

    /**
     * 注入模版数据
     */
    void injectData(WebViewHolder snapshot, final String templateId, final String sessionId, final String templateKey, final String fallbackUrl);
}
