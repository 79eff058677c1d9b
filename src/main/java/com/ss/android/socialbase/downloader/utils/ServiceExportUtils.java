/*
 * Reports whether another installed package declares a named service that other apps may bind to:
 * exported, enabled and guarded by no permission. The package's service list comes from a wrapped
 * lookup that first consults a static-hook object and only otherwise calls PackageManager
 * directly. Any failure along the way yields false.
 */
package com.ss.android.socialbase.downloader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class ServiceExportUtils {

   
    public static boolean isServiceExported(Context context, String pkgName, String servName) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = getPackageInfoChecked(pm, pkgName, PackageManager.GET_SERVICES);
            ServiceInfo[] services = pkgInfo.services;
            for (ServiceInfo svc : services) {
                if (svc.exported && svc.enabled && svc.permission == null) {
                    // Matching is by exact string against ServiceInfo.name, which holds the fully
                    // qualified class name, so a short form such as ".MyService" never matches.
                    if (svc.name.equals(servName)) {
                        result = true;
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            // A missing package (NameNotFoundException from the lookup) or a package whose
            // services array is null ends up here, so the method returns false.
            e.printStackTrace();
        }

        return result;
    }


    // Routes the call through the Helios static hook; falls back to the real PackageManager call.
    private static PackageInfo getPackageInfoChecked(PackageManager pm, String pkgName, int flag) throws PackageManager.NameNotFoundException {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(101312, "android/content/pm/PackageManager", "getPackageInfo", pm,
                new Object[]{pkgName, Integer.valueOf(flag)}, "android.content.pm.PackageInfo",
                new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));

        // When the hook result's a() is true, its b() value stands in for the lookup and
        // PackageManager is not queried.
        if (result.a()) {
            return (PackageInfo) result.b();
        }
        return pm.getPackageInfo(pkgName, flag);
    }
}
