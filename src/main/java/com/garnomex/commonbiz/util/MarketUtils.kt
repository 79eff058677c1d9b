/*
 * Looks for an app store that can show this app's own details page and opens it there.
 * findMarketPackage walks the candidate store packages in order. For each one it asks
 * isMarketInstalled whether that store resolves a market details intent, then lets
 * openMarketDetail launch it. The first store that both resolves and launches wins. Both functions
 * build the same market URI from App.context()'s package name, so the check and the launch target
 * the same page.
 */
package com.garnomex.commonbiz.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger

fun Context.findMarketPackage(marketPkgs: List<String?>): String? {
    for (pkg in marketPkgs) {
        if (isMarketInstalled(pkg)) {
            // try to openMarketDetail
            if (openMarketDetail(pkg)) {
                return pkg
            }
        }
    }
    return null
}

/**
 * Returns false instead of throwing when no activity handles the intent, and NEW_TASK lets a
 * non-Activity context start it. A null or empty package leaves the intent unpinned, so the system
 * picks the handler.
 */
fun Context.openMarketDetail(marketPackage: String?): Boolean {
    // 直接跳转应用市场对应页面
    val uri = Uri.parse("market://details?id=" + App.context().packageName)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (!TextUtils.isEmpty(marketPackage)) {
        intent.setPackage(marketPackage)
    }
    return try {
        startActivity(intent)
        true
    } catch (throwable: Throwable) {
        false
    }
}

fun Context.isMarketInstalled(marketPackage: String?): Boolean {
    // An empty name counts as installed, so findMarketPackage goes on to try the unpinned launch.
    if (TextUtils.isEmpty(marketPackage)) {
        return true
    }
    return try {
        val pm: PackageManager = packageManager
        val uri = Uri.parse("market://details?id=" + App.context().packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage(marketPackage)
        val list = queryMarketActivities(
            pm,
            intent, 0
        )
        Logger.i("MarketUtils", "checking market: $marketPackage, result: ${list.size}")
        list.size > 0
    } catch (e: Throwable) {
        false
    }
}

private fun queryMarketActivities(
    manager: PackageManager,
    intent: Intent,
    flags: Int
): List<ResolveInfo> {

    val hookResult: com.bytedance.helios.statichook.a.d = com.bytedance.helios.statichook.a.c().a(
        101311,
        "android/content/pm/PackageManager",
        "queryIntentActivities",
        manager,
        arrayOf(intent, flags),
        "java.util.List",
        com.bytedance.helios.statichook.a.b(false, "(Landroid/content/Intent;I)Ljava/util/List;")
    )

    // When the returned object's a() is true, its b() is used as the result; otherwise
    // PackageManager is queried directly.
    if (hookResult.a()) {
        return (hookResult.b() as MutableList<ResolveInfo>)
    }
    return manager.queryIntentActivities(intent, flags)
}
