/* Stand-in for the player SDK's session log (vendor code no registry serves): lines to android.util.Log. */
package com.ss.android.ugc.aweme.player.sdk.psmv3;

import android.util.Log;

public final class SessionLog {
    private SessionLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
