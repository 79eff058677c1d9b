// Stand-in for the player kit's monitor interface (vendor code no registry serves): the host's error/log sink.
package com.ss.android.ugc.playerkit.simapicommon.reporter;

public interface IMonitor {
    void ensureNotReachHere(Throwable throwable, String message);
}
