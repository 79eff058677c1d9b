/* Stand-in for the vendor offline-resource (gecko) SDK utilities (not served by any registry): the app's version
   name from the package manager ("" when it cannot be read). */
package com.bytedance.geckox.utils;

import android.content.Context;

public class AppInfoUtils {
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
