/*
 * Supplies quota info from the LaunchStateManager singleton. The new-user flag and launch type are
 * read again on each call, the trigger type is always 1 and extra is always null.
 */
package com.ss.android.ugc.quota;

import static com.ss.android.ugc.quota.constants.LaunchTypeConstants.LAUNCH_TYPE_COLD;
import static com.ss.android.ugc.quota.constants.LaunchTypeConstants.LAUNCH_TYPE_HOT;
import static com.ss.android.ugc.quota.constants.LaunchTypeConstants.LAUNCH_TYPE_WARM;

import java.util.Map;

public class QuotaInfoImpl implements QuotaInfo {

    @Override
    public boolean markAsNewUser() {
        return LaunchStateManager.getInstance().isNewUser();
    }

    @Override
    public int triggerType() {
        return 1;
    }

    @Override
    public int launchType() {
        final int launchType = LaunchStateManager.getInstance().getLaunchType();
        // Accepts only the five LaunchTypeConstants values, with UNKNOWN and NONE written as the
        // literals -999 and -1. Any other value, for example 3, throws IllegalStateException
        // instead of being returned.
        if (launchType != -999
                && launchType != -1
                && launchType != LAUNCH_TYPE_COLD
                && launchType != LAUNCH_TYPE_WARM
                && launchType != LAUNCH_TYPE_HOT) {
            throw new IllegalStateException("BDNetworkTagManager#updateLaunchType "
                    + "should be called while launch type changed");
        }
        return launchType;
    }

    @Override
    public Map<String, Object> extra() {
        // Callers get null, not an empty map, so they must check before reading entries.
        return null;
    }
}
