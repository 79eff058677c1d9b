package com.bytedance.awemeopen.infra.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.bytedance.awemeopen.infra.base.c.AppLogger

object PackageUtils {

    private const val TAG = "PackageUtils"

    fun isPackageInstalled(pkgname: String, context: Context): Boolean {
        try {
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which the
            // catch below logs before returning false.
            val packageInfo: PackageInfo? = getPackageInfoSafe(context.packageManager, pkgname, 0)
            if (packageInfo == null) {
                return false
            } else {
                return true
            }
        } catch (e: Exception) {
            AppLogger.logError(TAG, e.message)
        }
        return false
    }

    fun openMarket(
        appPkg: String,
        targetPackage: String?,
        context: Context
    ) {
        try {
            // An empty appPkg returns early inside the try, so nothing is launched or logged.
            if (TextUtils.isEmpty(appPkg)) {
                return
            }
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // When set, only the app with this package name may handle the intent; if that app is
            // absent, startActivity throws and the error is only logged.
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage)
            }
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.logError(TAG, e.message)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getPackageInfoSafe(
        manager: PackageManager,
        s: String,
        i: Int
    ): PackageInfo? {

        val hookResult = com.bytedance.helios.statichook.a.c().a(
            101312,
            "android/content/pm/PackageManager",
            "getPackageInfo",
            manager,
            arrayOf<Any>(s, i),
            "android.content.pm.PackageInfo",
            com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;")
        )

        if (hookResult.a()) {
            return hookResult.b() as PackageInfo?
        }

        // Declares NameNotFoundException because this direct lookup throws it for a package that
        // isn't installed.
        return manager.getPackageInfo(s, i)
    }
}
