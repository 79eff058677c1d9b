package com.calvito.bcywebview.api;

/**
 * Path of the older broadcast list's request, relative to the legacy "api/" base; read from its member's name, in
 * the form of the tree's other path holders.
 */
public class ApiUrls2 {

    public static String getBroadcastPath() {
        return "broadcast/getBroadcast";
    }

    /** The message page's promotions: the tree's request for them (MessageApiV2.getAdInfo) asks this path. */
    public static String messageBanner() {
        return "ext/getMessPromotion";
    }

    /** The older message lists' addresses: the paths the tree's twin list asks (MessageApi), on the legacy base. */
    public static String getRemindUrl() {
        return "https://api.app.example/api/" + MessageApi.remindList();
    }

    public static String getCommentUrl() {
        return "https://api.app.example/api/" + MessageApi.commentList();
    }

    public static String getSeriesUrl() {
        return "https://api.app.example/api/" + MessageApi.seriesList();
    }
}
