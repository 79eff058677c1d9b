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
}
