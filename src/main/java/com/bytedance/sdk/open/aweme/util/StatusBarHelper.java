package com.bytedance.sdk.open.aweme.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The status bar helper under the name the authorization page uses: the colour as StatusBarUtils sets it, and
 * dark status-bar icons on a light bar.
 */
public class StatusBarHelper extends StatusBarUtils {

    public static void setLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
