package com.garnomex.commonbiz.service.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.service.ICMCService
import org.json.JSONObject

/**
 * Default arguments on getWebFeedFragment apply only to Kotlin callers. Java must pass all four
 * arguments. The startHybrid overloads differ only in how route parameters are given: none, a
 * String map, or a JSONObject.
 */
interface IWebService : ICMCService {
    /**
     * 获取混合栈页面Fragment，可用于承载作品流
     *
     * @param customRefresh 是否自定义下拉刷新动画
     * @return Fragment实例
     */
    fun getWebFeedFragment(
        trackHandler: ITrackHandler,
        channel: Channel,
        customRefresh: Boolean = false,
        initPaddingTop: Int = 0
    ): Fragment?

    /**
     * 打开web页
     *
     * @param context Context
     * @param url String
     */
    fun startWebView(context: Context, url: String)

    /**
     * 打开web页
     *
     * @param context Context
     * @param url String
     * @param data Bundle
     */
    fun startWebView(context: Context, url: String, data: Bundle?)

    /**
     * 打开混合栈的路由
     *
     * @param context Context
     * @param route String
     */
    fun startHybrid(context: Context, route: String)

    /**
     * 打开混合栈的路由
     *
     * @param context Context
     * @param route String
     * @param params Map
     */
    fun startHybrid(context: Context, route: String, params: Map<String, String>)

    /**
     * 打开混合栈的路由
     *
     * @param context Context
     * @param route String
     * @param param JSONObject
     */
    fun startHybrid(context: Context, route: String, param: JSONObject)

    /**
     * 打开混合栈的APP
     *
     * @param context Context
     * @param app HybridApp
     */
    fun startHybridApp(context: Context, app: HybridApp)

    /**
     * 打开混合栈的APP
     *
     * @param context Context
     * @param appName String
     */
    fun startHybridApp(context: Context, appName: String)

    /**
     * 打开分享
     *
     * @param context Context
     */
    fun goShare(context: Context)

    /**
     * Takes no Context, unlike the startHybrid and startHybridApp calls.
     */
    fun preloadHybridPage(param: String)

    /**
     * 初始化 WebView pool，可能是较为消耗时间的操作
     */
    fun initWebPool()

    /**
     * 初始化 SecLink，可能是较为消耗时间的操作
     */
    fun initSecLink()

    /**
     * 获取 WebView 的 UserAgent
     *
     * @param context Context
     * @param webView WebView
     *
     * @return UserAgent
     */
    fun getWebUserAgent(context: Context, webView: WebView?): String

    /**
     * 获取 WebActivity 的 Intent，
     * 若 URL[url] 无法匹配 WebActivity，
     * fallback 接入地址配置系统并创建 Intent。
     *
     * @param context Context
     * @param url URL
     * @return Intent
     */
    fun getWebIntent(context: Context, url: String): Intent
}
