// Stand-in for the player SDK's log switch (vendor code no registry serves): the kit's start sets it from the host's
// debug flag.
package com.ss.android.ugc.aweme.player.sdk;

public final class PlayerLogger {
    public static volatile boolean DEBUG;

    private PlayerLogger() {
    }
}
