// Stand-in for the kit's default monitor (vendor code no registry serves): errors to android.util.Log, nothing sent.
package com.ss.android.ugc.aweme.simkit.config.common;

import android.util.Log;

import com.ss.android.ugc.playerkit.simapicommon.reporter.IMonitor;

public class DefaultMonitor implements IMonitor {
    @Override
    public void ensureNotReachHere(Throwable throwable, String message) {
        Log.w("SimKit", message, throwable);
    }
}
