/*
 * Shared constants for template injection: status codes sent to the page, the JSON keys of the
 * parameters DefaultTemplateInjector builds, and the window globals and JS event names it writes
 * to or sends.
 */
package com.bytedance.bytewebview.template;

class TemplateKeys {
    /**
     * Written under KEY_STATUS_CODE in the content-ready parameters and as status in the inject
     * report.
     */
    static final int STATUS_NONE = -1;
    static final int STATUS_CACHE_HIT = 1;


    static final String KEY_STATUS_CODE = "getStatusCode";
    static final String KEY_DATA = "data";
    static final String KEY_FALLBACK_URL = "fallbackURL";
    static final String KEY_DATE_TIME = "dateTime";
    static final String KEY_IS_PRELOAD = "isPreload";
    static final String KEY_TEMPLATE_KEY = "templateKey";
    static final String KEY_TEMPLATE_VERSION = "templateVersion";
    static final String KEY_DETAIL_KEY = "detailKey";
    static final String KEY_SESSION_ID = "sessionID";
    static final String KEY_TAGS = "tags";
    static final String KEY_TEMPLATE_SDK_VERSION = "templateSdkVersion";

    /**
     * Name of the window global that receives the cached data, assigned through a javascript: URL.
     */
    static final String EVENT_DETAIL_DATA = "byteWebViewTemplateDetailData";
    static final String EVENT_CONTENT_READY = "app.byteWebViewTemplateDetailContentReady";
    static final String EVENT_DETAIL_PAGE_QUIT = "app.byteWebViewTemplateDetailPageQuit";
    // 预加载模板进行刷新
    static final String INJECT_PRELOAD_DATA = "byteWebViewTemplateInjectPreloadData";

    static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 9; MIX 3 Build/PKQ1.180729.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68.0.3440.91 Mobile Safari/537.36 JsSdk/2 NewsArticle/7.0.4 NetType/wifi";
}
