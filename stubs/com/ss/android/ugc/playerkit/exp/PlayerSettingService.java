// Stand-in for the player kit's experiment settings service (vendor code no registry serves): it keeps what
// the kit's start hands it (the settings source and the debug flag) and answers the two questions its callers ask.
package com.ss.android.ugc.playerkit.exp;

public class PlayerSettingService {
    private static volatile Object settings;
    private static volatile boolean debug;

    public static void init(Object settingService, boolean isDebug) {
        settings = settingService;
        debug = isDebug;
    }

    /** True once the kit has been given a settings source. */
    public static boolean isEnabled() {
        return settings != null;
    }

    public static boolean isDebug() {
        return debug;
    }
}
