package com.garnomex.lib.base.track;

/**
 * The older settings screen's tracking helper: after a logout it reports the logout through the
 * app's event logger.
 */
public class TrackHelper {
    private static final TrackHelper INSTANCE = new TrackHelper();

    public static TrackHelper getInstance() {
        return INSTANCE;
    }

    public void onLogout() {
        EventLogger.log(Event.create("logout"));
    }
}
