/*
 * Holds a single shared StayLinkManager in a static field. It is null until set, and each set
 * replaces the previous one.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

public class HomeStayLinkManager {

    private static StayLinkManager stayLinkManager;

    public static StayLinkManager getStayLinkManager() {
        return stayLinkManager;
    }

    public static void setStayLinkManager(StayLinkManager stayLinkManager) {
        HomeStayLinkManager.stayLinkManager = stayLinkManager;
    }

}
