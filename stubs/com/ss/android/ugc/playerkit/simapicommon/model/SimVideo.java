// Stand-in for the player kit's video model (vendor code no registry serves): the play config holds it as its
// caller gives it; its play address is the one member read here.
package com.ss.android.ugc.playerkit.simapicommon.model;

public class SimVideo {
    private SimVideoUrlModel playAddr;

    public SimVideoUrlModel getPlayAddr() {
        return playAddr;
    }
}
