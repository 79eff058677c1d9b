// Stand-in for the kit's default log (vendor code no registry serves): lines to android.util.Log.
package com.ss.android.ugc.aweme.simkit.config.common;

import android.util.Log;

import com.ss.android.ugc.playerkit.simapicommon.reporter.IALog;

public class DefaultALog implements IALog {
    @Override
    public void d(String log) {
        Log.d("SimKit", log);
    }
}
