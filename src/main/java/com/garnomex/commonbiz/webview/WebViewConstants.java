/*
 * Groups string constants for the web view code: monitor and event names, parameter keys, hash
 * routes, and message page URLs.
 */
package com.garnomex.commonbiz.webview;

import com.garnomex.lib.net.util.UrlBuilder;

public interface WebViewConstants {

    public interface WebViewParams {
        String monitorName = "bcy_webview_monitor";
        String paramHash = "param_hash";
        String paramPath = "param_path";
        String paramQuery = "param_query";
        String paramUrl = "param_url";
        String webviewLoadEvent = "webview_load";
    }

    public interface RouteHashes {
        String announceHash = "#/announce";
        String bindPhoneHash = "#/bindphone";
        String comicCategoryHash = "#/comic/category";
        String comicHash = "#/comic";
        String messageItemSetUpdateHash = "#/message/item_set_update";
        String messageNotifyHash = "#/message/notify";
        String messageRemindHash = "#/message/remind";
    }

    public interface MessageUrls {
        String messageUrl = "https://community.example/apiv3/user/message";
        /**
         * Computed once when MessageUrls is initialized: UrlBuilder combines messageUrl with a
         * pageType parameter. The notify and remind URLs are built the same way and differ only in
         * that parameter's value.
         */
        String itemSetUpdateUrl = new UrlBuilder.Builder().addParam("pageType", "item_set_update").setBaseUrl(messageUrl).build().buildUrl();
        String notifyUrl = new UrlBuilder.Builder().addParam("pageType", "notify").setBaseUrl(messageUrl).build().buildUrl();
        String prefetchUrl = "https://api.community.example/app/prefetch";
        String remindUrl = new UrlBuilder.Builder().addParam("pageType", "remind").setBaseUrl(messageUrl).build().buildUrl();
    }
}
