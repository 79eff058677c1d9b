/*
 * immersive lets content draw behind a transparent status bar by dropping the translucent flag,
 * having the window paint bar backgrounds, and adding the two layout bits to the decor view.
 * undoImmersive removes only those two bits; the window flags and transparent colour remain.
 */
package com.garnomex.commonbiz.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a screen's content under a transparent status bar (immersive) and back.
 */
public class ImmersiveUtil {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor below takes effect only with this flag set and the translucent flag
        // cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORing keeps every other visibility bit the view already had.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | IMMERSIVE_FLAGS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void undoImmersive(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~IMMERSIVE_FLAGS);
    }
}
