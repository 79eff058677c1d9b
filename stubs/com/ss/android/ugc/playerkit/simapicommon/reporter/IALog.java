// Stand-in for the player kit's log interface (vendor code no registry serves): the host's debug-log sink.
package com.ss.android.ugc.playerkit.simapicommon.reporter;

public interface IALog {
    void d(String log);
}
