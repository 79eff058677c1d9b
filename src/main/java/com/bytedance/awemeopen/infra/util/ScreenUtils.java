/*
 * Converts dp to pixels and reports the screen's height and width for the current orientation. The
 * first successful display-metrics read is cached in static fields. Both oriented getters fill the
 * shared screenWidth/screenHeight while either is 0, then choose the longer or shorter side by the
 * Configuration orientation. That makes the orientation the pair was cached in irrelevant. density
 * is cached separately and starts at -1 to mean not yet read.
 */
package com.bytedance.awemeopen.infra.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

  /**
   * dip 转 px
   */
  public static int dpToPx(Context context, float value) {
    float scale = getDensity(context);
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at density
    // 2.75 gives 27.5 + 0.5, which truncates to 28.
    return (int) (value * scale + 0.5f);
  }

  public static int getOrientedScreenHeight(Context context) {
    // If the metrics cannot be read, both values stay 0, the getter returns 0, and the read is
    // retried on the next call.
    if (screenWidth == 0 || screenHeight == 0) {
      try {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
            .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
      } catch (Exception ignored) {
      }
    }

    int orientation = context.getResources().getConfiguration().orientation;
    // In portrait the longer side is the height: a cached 1080×2340 gives 2340 here and 1080 in
    // landscape.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      return screenWidth > screenHeight ? screenWidth : screenHeight;
    } else {
      return screenWidth > screenHeight ? screenHeight : screenWidth;
    }
  }

  public static int getOrientedScreenWidth(Context context) {
    if (screenWidth == 0 || screenHeight == 0) {
      try {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
            .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
      } catch (Exception ignored) {
      }
    }

    int orientation = context.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {//设备竖屏
      return screenWidth > screenHeight ? screenHeight : screenWidth;
    } else {//设备横屏
      return screenWidth > screenHeight ? screenWidth : screenHeight;
    }
  }

  private static int screenWidth;
  private static int screenHeight;
  private static float density = -1;

  // Get the display density scale factor, falling back to 2 on failure
  public static float getDensity(Context context) {

    // Once read, density is never refreshed. A failed read returns 2 without caching it, so the
    // next call tries again.
    if (density >= 0) {
      return density;
    }
    try {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
          .getMetrics(displayMetrics);
      density = displayMetrics.density;
      return density;
    } catch (Exception e) {
    }
    return 2;
  }
}
