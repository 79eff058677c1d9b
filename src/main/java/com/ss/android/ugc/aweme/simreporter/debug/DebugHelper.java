/*
 * Reports the app's debug flag, returning false instead of failing when no app config is
 * available.
 */
package com.ss.android.ugc.aweme.simreporter.debug;

import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

public class DebugHelper {

  public static boolean isDebug2() {
    if (SimApiProvider.getAppConfig() == null) {
      return false;
    }
    return SimApiProvider.getAppConfig().isDebug();
  }
}
