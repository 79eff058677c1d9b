package com.calvito.bcywebview.base.launch;

import android.content.Context;

import com.garnomex.lib.base.sp.SPHelper;

/**
 * How a signed-out launch goes on after the splash, as kept in the app's settings ("launch_mode"): 1 straight to
 * the main screen, any other value to the welcome (visitor) screen first. Unset, it is 1.
 */
public class LaunchModeHelper {

    public static int getLaunchMode(Context context) {
        return SPHelper.getInt(context, "launch_mode", 1);
    }
}
