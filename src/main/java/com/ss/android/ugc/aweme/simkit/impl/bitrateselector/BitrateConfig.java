/*
 * Holds one process-wide video quality level that starts at QUALITY_DEFAULT, is read and changed
 * through static accessors, and is logged on each change.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

public class BitrateConfig {

  public static final int QUALITY_DEFAULT = 1;
  public static final int QUALITY_HIGH = 2;
  public static final int QUALITY_LOW = 3;
  public static final int QUALITY_LOW_LITE = 4;
  private static int quality = QUALITY_DEFAULT;

  public static int getQuality() {
    return quality;
  }

  /**
   * The value is stored as passed, without being checked against the four QUALITY constants.
   */
  public static void setQuality(int quality) {
    BitrateConfig.quality = quality;
    Log.d("wbp-video-quality", "setQuality: " + quality);
  }
}
