package com.calvito.bcywebview.api;

/**
 * Path of the older event list's request, relative to the legacy "api/" base; read from its member's name, in the
 * form of the tree's other path holders.
 */
public class EventApiUrls {

    public static String eventList() {
        return "event/eventList";
    }
}
