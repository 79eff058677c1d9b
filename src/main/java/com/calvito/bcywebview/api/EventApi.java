package com.calvito.bcywebview.api;

/**
 * Paths of the older event page's requests, relative to the legacy "api/" base; each is read from its member's name.
 */
public class EventApi {

    public static String getFeedList() {
        return "event/getFeedList";
    }

    public static String getDetail() {
        return "event/getDetail";
    }
}
