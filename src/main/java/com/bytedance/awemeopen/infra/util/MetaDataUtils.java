package com.bytedance.awemeopen.infra.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

  /**
   * A value that is not a String throws ClassCastException.
   */
  public static String getMetaDataString(Context context, String key) {
    Object res;
    res = readMetaData(context, key);
    if (res == null) {
      return null;
    }
    return (String) res;
  }

  /**
   * Returns -1 when the key is missing, so a stored -1 looks the same. A non-Integer value throws
   * ClassCastException.
   */
  public static int getMetaDataInt(Context context, String key) {
    Object result = readMetaData(context, key);
    if (result == null) {
      return -1;
    }
    return (Integer) result;
  }

  public static Boolean getMetaDataBoolean(Context context, String key) {
    Object result = readMetaData(context, key);
    if (result == null) {
      return null;
    }
    return (Boolean) result;
  }

  public static Object getMetaDataObject(Context context, String key) {
    return readMetaData(context, key);
  }

  /**
   * get META-DATA value
   *
   * @param context Context
   * @param key     key of META-DATA
   * @return <p>
   * 1、In androidManifest.xml， if &lt;meta-data&gt; configNode isn't model value，
   * metaData.get(key) will always get null
   * <p>
   * <meta-data
   * android:name="meta-data-key"
   * android:value="meta-data-value" />
   * <p>
   * 2、In androidManifest.xml，if &lt;meta-data&gt; configNode has other attributes like android:resource ，
   * metaData.get(key) will always get the value which is defined by android:resource ,and not android:value
   * <p>
   * <meta-data
   * android:resource="@string/string_meta_data_key"
   * android:name="meta-data-key"
   * android:value="meta-data-value" />
   * <p>
   * (defined in res/values/strings.xml：<string name="string_meta_data_key">meta-data-value-from-resource</string>)
   * </p>
   */
  private static Object readMetaData(Context context, String key) {
    // Any failure, including a missing package or absent metaData, yields null rather than an
    // exception.
    if (context == null) {
      return null;
    }

    try {
      PackageManager packageManager = context.getPackageManager();
      String packageName = context.getPackageName();
      ApplicationInfo appInfo = queryApplicationInfo(packageManager, packageName, PackageManager.GET_META_DATA);
      return appInfo.metaData.get(key);
    } catch (Exception e) {
      return null;
    }
  }


  // Lets the static hook intercept the call before falling back to the real PackageManager
  private static ApplicationInfo queryApplicationInfo(PackageManager packageManager, String string, int i) throws PackageManager.NameNotFoundException {
    com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c()
            .a(101313, "android/content/pm/PackageManager", "getApplicationInfo", packageManager, new Object[]{string, Integer.valueOf(i)}, "android.content.pm.ApplicationInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;"));
    // When a() is true, b() is returned as the ApplicationInfo and the PackageManager is not
    // queried.
    if (hookResult.a()) {
      return (ApplicationInfo) hookResult.b();
    }
    return packageManager.getApplicationInfo(string, i);
  }
}
