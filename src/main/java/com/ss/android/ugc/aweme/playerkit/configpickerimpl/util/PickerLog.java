/*
 * Logs under a single tag and times tasks; logOrThrow raises a RuntimeException when the player
 * settings report debug and only logs an error otherwise.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.util;

import android.util.Log;

import com.ss.android.ugc.playerkit.exp.PlayerSettingService;

public class PickerLog {
  public static final String TAG = "config_picker";

  public static <T> T executeTimed(String tag, Task<T> task) {
    long start = System.currentTimeMillis();
    T result = task.execute();
    long elapsed = System.currentTimeMillis() - start;
    // Only runs over 10 ms are reported, and the result is returned either way; an exception from
    // the task propagates without being timed.
    if (elapsed > 10) logError("time cost too mush! " + tag + ", time:" + elapsed);
    return result;
  }

  public static void logError(String err) {
    Log.e(TAG, err);
  }

  public static void logDebug(String msg) {
    Log.d(TAG, msg);
  }

  public static void logOrThrow(String err) {
    if (isDebug()) throw new RuntimeException(err);
    else Log.e(TAG, err);
  }

  public static boolean isDebug() {
    return PlayerSettingService.isDebug();
  }

  public interface Task<T> {
    T execute();
  }
}
