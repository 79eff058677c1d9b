// Stand-in for the player kit's host-app settings interface (vendor code no registry serves): what the kit asks the host.
package com.ss.android.ugc.playerkit.simapicommon;

public interface IAppConfig {
    boolean isDebug();

    int getAppID();

    /** The host that serves play information when a video names none; none unless the host gives one. */
    default String defaultHost() {
        return null;
    }
}
