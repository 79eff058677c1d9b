/*
 * Stand-in for the vendor app monitor's core (not served by any registry; the name is the
 * vendor's shortened one): hands the app's foreground/background state to MonitorUtils.
 */
package com.bytedance.framwork.core.monitor;

public class f {
    public static void a(boolean background) {
        MonitorUtils.setIsBackGround(background);
    }
}
