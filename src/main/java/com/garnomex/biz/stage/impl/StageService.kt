/*
 * Implements IStageService as the singleton that StageCmcModule maps that interface to. Most calls
 * delegate to other classes. launch and getLaunchIntent go to MainActivity, the privacy queries go
 * to PrivacyPermissionGate, and the tab theme and config check go to TabResManager.
 * hasMainActivity scans ActivityStack. The object also keeps mutable state: a wake-up Uri written
 * through setWakeUpUri or setWakeUri, and registered listeners, on which notifyLaunch calls
 * onReady.
 */
package com.garnomex.biz.stage.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.garnomex.biz.stage.main.AdolescentMainActivity
import com.garnomex.biz.stage.main.MainActivity
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate
import com.garnomex.biz.stage.main.splash.SplashScreenView
import com.garnomex.biz.stage.main.tab.TabResManager
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.stage.service.LaunchConfig
import com.garnomex.commonbiz.service.stage.service.SplashScreen
import com.garnomex.lib.base.app.ActivityStack
import com.bytedance.common.utility.collection.d
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object StageService : IStageService {
    /**
     * Each method below that calls PatchProxy.proxy returns the proxy's result, or returns early,
     * when the proxy reports the call as supported. Otherwise it runs its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * Returned by getTabDefaultTheme and getTabDarkTheme; setTabTheme passes whatever int it gets
     * straight to TabResManager.
     */
    private const val TAB_DEFAULT_THEME = 0
    private const val TAB_DARK_THEME = 1
    /**
     * Written by both setWakeUpUri and setWakeUri, so the last call of either wins; passing null
     * clears it.
     */
    private var wakeUpUri: Uri? = null
    private val listeners = d<IStageService.StageListener>()

    override fun getTabDefaultTheme(): Int {
        return TAB_DEFAULT_THEME
    }

    override fun getTabDarkTheme(): Int {
        return TAB_DARK_THEME
    }

    fun getWakeUpUri(): Uri? {
        return wakeUpUri
    }

    fun setWakeUpUri(wakeUpUri: Uri?) {
        this.wakeUpUri = wakeUpUri
    }

    /**
     * Returns this so registrations can be chained.
     */
    override fun registerListener(listener: IStageService.StageListener): IStageService {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 12441)
        if (result.isSupported) {
            return result.result as IStageService
        }
        listeners.a(listener)
        return this
    }

    override fun createSplash(activity: Activity, group: ViewGroup, isActivity: Boolean): SplashScreen {
        // Boolean arguments go to the proxy as a byte, 1 for true and 0 for false; launch and
        // getLaunchIntent do the same.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(activity, group, (if (isActivity) 1 else 0).toByte()),
            this, changeQuickRedirect, false, 12444)
        if (result.isSupported) {
            return result.result as SplashScreen
        }
        // Builds a new SplashScreenView on each call from the same three arguments.
        return SplashScreenView(activity, group, isActivity)
    }

    override fun notifyLaunch() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12446).isSupported) {
            return
        }
        listeners.forEach {
            it.onReady()
        }
    }

    override fun launch(context: Context, isColdLaunch: Boolean, launchConfig: LaunchConfig?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, (if (isColdLaunch) 1 else 0).toByte(), launchConfig),
                this, changeQuickRedirect, false, 12445).isSupported) {
            return
        }
        // Passes isColdLaunch and a possibly null launchConfig straight to MainActivity.start.
        MainActivity.start(context, isColdLaunch, launchConfig)
    }

    override fun getLaunchIntent(context: Context, isColdLaunch: Boolean, launchConfig: LaunchConfig?): Intent {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, (if (isColdLaunch) 1 else 0).toByte(), launchConfig),
            this, changeQuickRedirect, false, 12450)
        if (result.isSupported) {
            return result.result as Intent
        }
        return MainActivity.createStartIntent(context, isColdLaunch, launchConfig)
    }

    override fun startAdolescentMainActivity(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 12448).isSupported) {
            return
        }
        AdolescentMainActivity.start(context)
    }

    /**
     * The four privacy queries map to different PrivacyPermissionGate calls. This one goes to
     * isPolicyAgreed, clickedPrivacyPolicyAgreed to isPrivacyAccepted,
     * clickPrivacyPolicyAgreedTime to getAgreedTime, and isPrivacyAgreed to isAgreed.
     * StageDeepLinkHandler uses this one to pick its MainActivity.start argument.
     */
    override fun isPrivacyCollectAllowed(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12447)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return PrivacyPermissionGate.isPolicyAgreed()
    }

    override fun clickedPrivacyPolicyAgreed(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12443)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return PrivacyPermissionGate.isPrivacyAccepted()
    }

    override fun clickPrivacyPolicyAgreedTime(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12451)
        if (result.isSupported) {
            return result.result as Long
        }
        return PrivacyPermissionGate.getAgreedTime()
    }

    override fun setTabTheme(theme: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(theme), this, changeQuickRedirect, false, 12439).isSupported) {
            return
        }
        TabResManager.updateTheme(theme)
    }

    override fun hasTabConfig(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12442)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return TabResManager.isActivePeriod()
    }

    /**
     * Same effect as setWakeUpUri; this is the interface's entry point for it.
     */
    override fun setWakeUri(uri: Uri?) {
        wakeUpUri = uri
    }

    override fun hasMainActivity(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12440)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True if any activity that ActivityStack returns is a MainActivity; an empty stack gives
        // false.
        return ActivityStack.getAllActivities().any { it is MainActivity }
    }

    override fun isPrivacyAgreed(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 12449)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return PrivacyPermissionGate.isAgreed()
    }
}
