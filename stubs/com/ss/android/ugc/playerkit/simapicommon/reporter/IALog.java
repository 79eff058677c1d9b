// Stand-in for the player kit's log interface (vendor code no registry serves): the host's debug-log sink.
package com.ss.android.ugc.playerkit.simapicommon.reporter;

public interface IALog {
    void d(String log);

    /** An error line, into the same sink. */
    default void e(String tag, String log) {
        d(tag + ": " + log);
    }

    /** Whether the player logs more for this sink; off unless the host's sink says so. */
    default boolean isEnabled() {
        return false;
    }
}
