/*
 * Lists running packages, kills background ones and resolves the current process name, all through
 * ActivityManager, reflection or /proc. The kill methods request kills, then read a fresh process
 * snapshot to see which packages are still listed. getProcessName tries a cached field, then the
 * Android P+ API, then ActivityThread reflection, then matching this pid in the running-process
 * list, and finally /proc cmdline. The first non-empty result is stored in the shared field.
 * isMainProcess builds on getProcessName.
 */
package com.bytedance.timonbase.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object AppProcessHelper {
    /**
     * Shared cache for getProcessName. A null or empty value counts as unresolved, so the next
     * call walks the fallback chain again.
     */
    private var processName: String? = ""
    /**
     * Returns the union of pkgList across running processes; a process hosting several packages
     * adds all of them, the set drops duplicates, and a null list yields an empty set.
     */
    fun getRunningPackageNames(context: Context): Set<String> {
        val packageNameSet: MutableSet<String> = HashSet()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcessInfoList =
            am.runningAppProcesses
        if (runningAppProcessInfoList != null) {
            for (appProcess in runningAppProcessInfoList) {
                packageNameSet.addAll(appProcess.pkgList)
            }
        }
        return packageNameSet
    }

    /**
     * Result holds only packages that disappeared after the kill requests. Example: {a, b}
     * running, b still listed afterwards, so {a} is returned. A package shared by several
     * processes is requested once per process.
     */
    fun killBackgroundPackages(context: Context): Set<String> {
        val packageNameSet: MutableSet<String> = HashSet()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcessInfoList =
            am.runningAppProcesses
        if (runningAppProcessInfoList != null) {
            for (appProcess in runningAppProcessInfoList) {
                for (pkg in appProcess.pkgList) {
                    am.killBackgroundProcesses(pkg)
                    packageNameSet.add(pkg)
                }
            }
            // The second snapshot is taken after the kill requests; orEmpty turns a null list into
            // no removals.
            val allRunningAppProcessInfoList =
                am.runningAppProcesses
            for (appProcess in allRunningAppProcessInfoList.orEmpty()) {
                for (pkg in appProcess.pkgList) {
                    packageNameSet.remove(pkg)
                }
            }
        }
        return packageNameSet
    }

    /**
     * Returns false only if the package is still listed after the kill request. It also returns
     * true when the package was not running or either list is null or empty.
     */
    fun tryKillPackage(packageName: String, context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessInfoList = am.runningAppProcesses
        if (appProcessInfoList != null && appProcessInfoList.size != 0) {
            for (appProcess in appProcessInfoList) {
                if (appProcess.pkgList.contains(packageName)) {
                    am.killBackgroundProcesses(packageName)
                }
            }
            val killAppProcessInfoList = am.runningAppProcesses
            if (killAppProcessInfoList != null && killAppProcessInfoList.size != 0) {
                for (appProcess in killAppProcessInfoList) {
                    if (appProcess.pkgList.contains(packageName)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * By default an app's main process is named after its package, while processes declared with
     * their own process attribute get other names.
     */
    fun isMainProcess(application: Application): Boolean {
        return application.packageName == getProcessName(application)
    }

    /**
     * Each later source is consulted only when the earlier ones gave null or an empty string.
     */
    fun getProcessName(application: Application): String? {
        // first try to get it from processName
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        // then try to get it from Application API.
        processName = getProcessNameFromApi()
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        // then try to get it from reflection to ActivityThread.
        processName = getProcessNameByActivityThread()
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        // then try to get it from ActivityManager.
        processName = getProcessNameFromActivityManager(application)
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        // at last try to get it from /proc/${pid}/cmdline
        processName = readProcessNameFromCmdline()
        return processName
    }

    /**
     * Application.getProcessName exists only from API 28; older versions return null here.
     */
    private fun getProcessNameFromApi(): String? {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }

    /**
     * Calls a static method of the hidden ActivityThread class by reflection. Below API 18 it asks
     * for currentPackageName instead.
     */
    private fun getProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            @SuppressLint("PrivateApi") val declaredMethod =
                Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) "currentProcessName" else "currentPackageName")
            // The receiver is null because the method is static; a null result fails the String
            // cast, the error is caught, and null is returned.
            processName = declaredMethod.invoke(null) as String
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return processName
    }

    /**
     * Every character up to ' ' is trimmed, including NUL separators, so trailing NUL padding is
     * removed. An empty file makes readLine return null, which throws and leaves "".
     */
    private fun readProcessNameFromCmdline(): String {
        var processName = ""
        try {
            val pid: Int
            pid = Process.myPid()
            val cmdString = "/proc/$pid/cmdline"
            val cmdFile = File(cmdString)
            val bufferedReader = BufferedReader(FileReader(cmdFile))
            processName = bufferedReader.readLine().trim { it <= ' ' }
            bufferedReader.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return processName
    }

    /**
     * Returns this pid's processName from the running-process list, or "" for a null or empty
     * list, no match, or any exception.
     */
    private fun getProcessNameFromActivityManager(context: Context): String {
        try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processInfoList = activityManager.runningAppProcesses
            val currentPid = Process.myPid()
            if (processInfoList == null || processInfoList.isEmpty()) {
                return ""
            }
            for (processInfo in processInfoList) {
                if (processInfo.pid == currentPid && processInfo.processName != null) {
                    return processInfo.processName
                }
            }
            return ""
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * getField finds only public fields, inherited ones included; the two reflected fields are
     * read, then getProcessName is invoked on the thread object; any failure returns "".
     */
    private fun getProcessNameFromLoadedApk(application: Application): String {
        try {
            val loadedApkField = application.javaClass.getField("mLoadedApk")
            loadedApkField.isAccessible = true
            val loadedApk = loadedApkField[application]
            val activityThreadField = loadedApk.javaClass.getDeclaredField("mActivityThread")
            activityThreadField.isAccessible = true
            val activityThread = activityThreadField[loadedApk]
            return activityThread.javaClass.getDeclaredMethod("getProcessName")
                .invoke(activityThread) as String
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
