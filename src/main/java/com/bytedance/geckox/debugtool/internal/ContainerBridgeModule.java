/*
 * Reads the integer manifest meta-data entry GECKO_VERSION_CODE of the running app and returns -1
 * whenever it cannot be read. The ApplicationInfo that carries the meta-data is first requested
 * through a hook helper. It is taken from PackageManager directly only when that helper gives no
 * result.
 */
package com.bytedance.geckox.debugtool.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;

public class ContainerBridgeModule {
  public static int getVersionCode(Context context) {
      int versionCode = -1;
      try {
          versionCode = (int) getMetaData(context, "GECKO_VERSION_CODE");
      } catch (Exception e) {
          // missing or non-integer meta-data keeps the default
      }
      return versionCode;
  }

    /**
     * Returns the raw meta-data value for key, or null when the context is null or any step of the
     * lookup throws.
     */
    private static Object getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }

        try {
            // An unknown package or an app without a meta-data bundle throws inside this try and
            // so ends as null.
            Bundle metaData = getApplicationInfo(context.getPackageManager(), context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static ApplicationInfo getApplicationInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        d hookResult = new c().a(101313, "android/content/pm/PackageManager", "getApplicationInfo", packageManager, new Object[]{packageName, flags}, "android.content.pm.ApplicationInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;"));
        // When the result object's a() is true, its b() is cast and returned in place of the
        // platform call below.
        if (hookResult.a()) {
            return (ApplicationInfo) hookResult.b();
        }
        return packageManager.getApplicationInfo(packageName, flags);
    }
}
