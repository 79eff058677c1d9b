package com.ss.android.ugc.aweme.player.sdk.util;

import android.util.Log;
import android.view.Surface;

/**
 * Notes each surface a player view hands out, and whether it is valid.
 */
public class PlayerSurfaceUtils {
    private static final String TAG = "PlayerSurfaceUtils";

    public static void handleSurfaceCreated(Surface surface, Object holder) {
        Log.d(TAG, "surface created " + surface + " valid=" + (surface != null && surface.isValid()) + " by " + holder);
    }
}
