package com.calvito.bcywebview.api;

/**
 * Path of the older search screen's hot events request, relative to the legacy "api/" base; read from its member's
 * name, in the form of the tree's other path holders.
 */
public class EventApiPaths {

    public static String getHotEventsPath() {
        return "event/getHotEvents";
    }
}
