/*
 * Detects a MIUI device and whether its MIUI version is 12 or later, caching results in top-level
 * mutable state. Detection probes for the class miui.os.Build. The version is parsed from the
 * system build.prop, which is read only once.
 */
package com.garnomex.lib.permission.request2

import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Properties

var isMiui: Boolean? = null
var miuiVersionName: String = ""
var buildProperties: Properties? = null

fun isMiuiDevice(): Boolean {
    // Only a found class is cached. On failure isMiui stays null, so the lookup repeats on every
    // call.
    if (isMiui == null) {
        try {
            Class.forName("miui.os.Build")
            isMiui = true
        } catch (e: Exception) {
        }
    }
    return isMiui == true
}

/**
 * 是否为MIUI12以上版本
 */
@Throws(IOException::class)
fun isMiui12OrLater(): Boolean {
    if (!isMiuiDevice()) {
        return false
    }
    if (null == buildProperties) {
        buildProperties = Properties()
        // A failed read throws IOException to the caller but leaves buildProperties set and the
        // name empty, so later calls return false.
        FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { buildProperties?.load(it) }
        miuiVersionName = buildProperties?.getProperty("ro.miui.ui.version.name") ?: ""
    }
    try {
        if (TextUtils.isEmpty(miuiVersionName) || miuiVersionName.length < 2) return false
        // Drops the first character and cuts at the first dot. For example, "V12" becomes "12",
        // giving true, and "V11" gives false. Non-numeric text makes toInt throw, which is caught
        // and yields false.
        var versionName = miuiVersionName.substring(1)
        if (versionName.indexOf(".") > 0) {
            versionName = versionName.substring(0, versionName.indexOf("."))
        }
        return versionName.toInt() >= 12
    } catch (ignored: Throwable) {

    }
    return false
}
