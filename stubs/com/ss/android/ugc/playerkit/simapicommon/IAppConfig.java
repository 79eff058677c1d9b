// Stand-in for the player kit's host-app settings interface (vendor code no registry serves): what the kit asks the host.
package com.ss.android.ugc.playerkit.simapicommon;

public interface IAppConfig {
    boolean isDebug();
}
