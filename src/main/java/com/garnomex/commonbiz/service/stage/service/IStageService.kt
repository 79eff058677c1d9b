/*
 * Declares the launch-stage contract on ICMCService. Through it, callers record a wake Uri, signal
 * launch, and build a SplashScreen inside a given container. They also resolve or start the entry
 * screen from an optional LaunchConfig, read and set tab theme ints, query privacy consent state
 * and its time, and register StageListener callbacks.
 */
package com.garnomex.commonbiz.service.stage.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.garnomex.lib.cmc.service.ICMCService

/**
 * 启动阶段对内Service
 *
 * 冷启动阶段隔离功能集合与ABTest
 */
interface IStageService : ICMCService {

    fun setWakeUri(uri: Uri?)

    /**
     * 模拟Android系统的SplashActivity
     *
     */
    fun notifyLaunch()

    /**
     * enable_splashAnim is false whenever the caller omits it.
     */
    fun createSplash(activity: Activity, splashContainer: ViewGroup, enable_splashAnim: Boolean = false): SplashScreen

    /**
     * 是否存在主体Activity MainActivity
     *
     */
    fun hasMainActivity(): Boolean

    /**
     * 无MainActivity下，动态获取Intent，例如tab配置版本，之后扩展可按profile扩展
     *
     */
    fun getLaunchIntent(context: Context, useTab: Boolean, config: LaunchConfig?): Intent

    /**
     * 是否需要tab配置
     *
     */
    fun hasTabConfig():Boolean

    fun startAdolescentMainActivity(context: Context)

    /**
     * 仅有MainActivity情况下
     */
    fun getTabDarkTheme(): Int

    fun getTabDefaultTheme(): Int

    /**
     * 设置Tab主题
     *
     */
    fun setTabTheme(theme: Int)

    /**
     * 启动，
     */
    fun launch(context: Context, force: Boolean, config: LaunchConfig?)

    /**
     * 是否已同意授权
     */
    fun isPrivacyAgreed(): Boolean

    /**
     * 隐私政策是否同意
     */
    fun clickedPrivacyPolicyAgreed(): Boolean

    /**
     * 隐私政策同意时间以及操作时间
     */
    fun clickPrivacyPolicyAgreedTime(): Long

    /**
     * 是否允许隐私收集
     */
    fun isPrivacyCollectAllowed(): Boolean

    /**
     * Has a single callback, onReady. registerListener returns IStageService, so several
     * registrations can be chained in one expression.
     */
    interface StageListener {
        fun onReady()
    }

    /**
     * 注册启动阶段监听
     */
    fun registerListener(listener: StageListener): IStageService

}
