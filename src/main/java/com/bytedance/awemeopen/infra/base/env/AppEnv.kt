/*
 * Exposes host-app and SDK environment facts as static helpers, mostly by delegating to the host
 * service resolved lazily from the service locator. Debug state comes from DebugManager, and the
 * SDK version values are fixed in code, with the short name and version code derived from them.
 * Every helper reads at call time, so nothing is cached here beyond the service reference.
 */
package com.bytedance.awemeopen.infra.base.env

import android.os.Build

import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.debug.DebugManager
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.network.PpeConfigs

object AppEnv {
    private val aoHostServiceLazy = lazy {
        BdpServiceLocator.getService(
            AoHostService::class.java
        )
    }

    private val aoHostService: AoHostService by aoHostServiceLazy

    const val LOCAL_TEST_ENV = "local_test"

    @JvmStatic
    fun getHostChannel(): String {
        return aoHostService.getChannel()
    }

    @JvmStatic
    fun getHostAppName(): String = aoHostService.getAppName()

    @JvmStatic
    fun getHostAppId(): String {
        return aoHostService.getAppId()
    }

    @JvmStatic
    fun isLocalTestEnv(): Boolean {
        // A host counts as a local test environment only when its channel equals "local_test"
        // exactly.
        return LOCAL_TEST_ENV == getHostChannel()
    }

    @JvmStatic
    fun isDebugMode(): Boolean {
        return DebugManager.isDebugEnabled()
    }

    @JvmStatic
    fun isDebugOrLocalTest(): Boolean {
        // The channel check runs first, so a local test host returns true without triggering
        // DebugManager's first-time evaluation.
        return isLocalTestEnv() || isDebugMode()
    }

    @JvmStatic
    fun getHostBuildType(): String {
        return aoHostService.getChannel()
    }

    @JvmStatic
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    @JvmStatic
    fun mapUrl(url: String): String? {
        // Returns null when the host supplies no network client.
        return aoHostService.getNetworkClient()?.getConfigForUrl(url)
    }

    @JvmStatic
    fun getHostVersionName(): String {
        return aoHostService.getVersionName()
    }

    @JvmStatic
    fun getHostVersionCode(): Int {
        return aoHostService.getVersionCode()
    }

    @JvmStatic
    fun getHostUpdateVersionCode(): Int {
        return aoHostService.getBuildNumber()
    }

    @JvmStatic
    fun getHostDeviceId(): String {
        return aoHostService.getDeviceKey()
    }

    @JvmStatic
    fun getHostUserAgent(): String {
        return aoHostService.getLocale()
    }

    @JvmStatic
    fun getSdkVersionName3Digit(): String {
        // If splitting throws, the full version string is returned unchanged.
        var sdkVersionName = getSdkFullVersion()
        try {
            sdkVersionName = sdkVersionName.split("-").first()
                .split(".")
                .take(3)
                .joinToString(".")
        } catch (e: Exception) {
            AppLogger.logError("", "getSdkVersionName3Digit error")
        }
        return sdkVersionName
    }

    @JvmStatic
    fun getSdkVersionCode(): Long {
        // Integer division drops the last two digits: 1010205 / 100 = 10102.
        return getSdkVersionNumber() / 100
    }

    fun getNetworkUrlProvider(): PpeConfigs? {
        return aoHostService.getNetworkClient()
    }

    @JvmStatic
    fun getPlatformName(): String {
        return "android"
    }

    @JvmStatic
    fun getSdkFullVersion(): String {
        return "1.1.2.5-alpha.0-BCY"
    }

    @JvmStatic
    fun getSdkVersionNumber(): Long {
        return 1010205L
    }

}
