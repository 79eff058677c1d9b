package com.bytedance.bytewebview.template;

import android.webkit.WebView;

import java.util.List;

/**
 * DefaultTemplateInjector implements this. Despite its name, isLocal carries a status code (-1 or
 * 1), not a boolean.
 */
interface TemplateInjector {

    /**
     * 注入模版数据
     *
     * @param msg        模版key
     * @param detail_key detailKey
     */
    void injectTemplateData(final String msg, final String session_id, final String detail_key, final String fallback_url, final WebViewHolder snapshot);

    /**
     * 发送JS事件，告诉页面，模板数据好了
     *
     * @param detail_key detailKey
     * @param sessionId  session_id生成逻辑： session_id = "session_id_" + msg + System.currentTimeMillis
     * @param tags       用于埋点
     */
    void notifyContentReady(WebView webView, int isLocal, String detail_key, String fallbackURL, String sessionId, List<String> tags);


    /**
     * 加载降级URL
     */
    void loadTemplateUrl(WebView webView, String fallbackURL);

    /**
     * 页面退出事件
     */
    void notifyPageQuit(WebView webView);

}
