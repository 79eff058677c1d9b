/*
 * Opens a web screen for a HybridApp model, whose intent carries the model and an optional URL.
 * The URL to load comes from the intent or, when absent, is chosen from the model's addresses.
 * Launch parameters in the model then set the title bar and refresh behavior. Before loading, an
 * offline resource interceptor for the app is attached to the web view client when one exists. A
 * set title is remembered so later URL loads stop reaching the base handling. Each method first
 * consults a static PatchProxy redirect and returns early when the proxy reports support.
 */
package com.garnomex.biz.web.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintSet
import com.garnomex.biz.web.R
import com.garnomex.biz.web.callback.ResourceInterceptor
import com.garnomex.biz.web.container.BcyWebView
import com.garnomex.biz.web.container.WebContainer
import com.garnomex.biz.web.container.WebContainerPool
import com.garnomex.biz.web.hybridapp.cache.OfflineAppManager
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.commonbiz.model.hybrid.TitleBarConfig
import com.garnomex.lib.base.utils.BcyColorUtils
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable

/**
 * 混合应用Activity
 */
class HybridAppActivity : WebActivity() {
    /**
     * Model read from the intent in initArgs. When it is null, initUi, initData and openUrl skip
     * their app-specific work.
     */
    private var hybridApp: HybridApp? = null
    /**
     * Last title passed through setTitle. Any non-empty value makes onUrlLoad skip the base
     * handling.
     */
    private var pageTitle: String? = null
    private var launchUrl: String? = null
    /**
     * Container taken from WebContainerPool in createWebView. It is kept even when not ready, so
     * onDestroy can still unregister its bridge.
     */
    private var cachedWebView: WebContainer? = null
    /**
     * True only when the acquired container exists and reports isReady; only then is its web view
     * used.
     */
    private var cachedViewInUse = false
    /**
     * Gates both acquiring from the pool in createWebView and refilling the pool in onPause.
     */
    private var useCachedWebView = false

    companion object Launcher {

        /**
         * Redirect consulted only by launch; the instance methods use quickRedirect.
         */
        @JvmField
        var launcherQuickRedirect: ChangeQuickRedirect? = null
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        const val EXTRA_HYBRID_APP = "hybrid_app_obj"
        const val EXTRA_HYBRID_APP_URL = "hybrid_app_url"

        @JvmStatic
        fun launch(context: Context, hybridApp: HybridApp, s: String?) {
            val changeQuickRedirect = launcherQuickRedirect
            if (changeQuickRedirect != null) {
                val patchProxyResult = PatchProxy.proxy(arrayOf(context,hybridApp,s), this, changeQuickRedirect, false, 16498)
                if (patchProxyResult.isSupported) {
                    return
                }
            }
            val intent = Intent(context, HybridAppActivity::class.java)
            // The cast throws ClassCastException if the HybridApp instance is not Serializable, so
            // the model must implement it to travel in the intent.
            intent.putExtra(EXTRA_HYBRID_APP, hybridApp as Serializable?)
            intent.putExtra(EXTRA_HYBRID_APP_URL, s)
            // Starting an activity from a non-activity context, such as an application context,
            // requires the new-task flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Reads the extras and stores the chosen address both in launchUrl, which initData loads, and
     * in the inherited url field.
     */
    override fun initArgs() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16512)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        hybridApp = intent.getSerializableExtra(EXTRA_HYBRID_APP) as? HybridApp
        launchUrl = intent.getStringExtra(EXTRA_HYBRID_APP_URL)
        // This applies only when the caller passed no URL. A non-empty offlineUrl selects
        // fallbackUrl; otherwise url is used. For example, offlineUrl "a" with fallbackUrl "b"
        // yields "b", while an empty or null offlineUrl yields url.
        if (launchUrl == null && hybridApp != null) {
            val useFallback = !hybridApp?.offlineUrl.isNullOrEmpty()
            launchUrl = if (useFallback) hybridApp?.fallbackUrl else hybridApp?.url
        }
        url = launchUrl
    }

    override fun initUi() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16499)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        super.initUi()
        // Right-side action views are hidden for every hybrid page before any config is applied.
        actionBar?.hideRightViews()
        if (hybridApp != null) {
            //页面配置
            hybridApp?.launchParams?.pageConfig?.let {
                // setRefreshEnabled receives true only when swipeBackEnable is exactly 1; 0 or any
                // other value passes false.
                setRefreshEnabled(it.swipeBackEnable == 1)
            }

            //标题栏
            hybridApp?.launchParams?.titleBar?.let {
                applyTitleBar(it)
            }
        }
    }

    /**
     * Applies a TitleBarConfig. actionBar and titleBar are asserted non-null with !!, so a missing
     * bar throws NullPointerException when its branch runs.
     */
    private fun applyTitleBar(config: TitleBarConfig) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(config), this, changeQuickRedirect, false, 16500)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        // Goes through the overridden setTitle, so pageTitle is recorded and later URL loads no
        // longer reach super.onUrlLoad.
        if (!config.title.isNullOrEmpty()) {
            setTitle(config.title)
        }
        if (config.titleColor != null) {
            val color: Int = BcyColorUtils.parseRgbaColor(config.titleColor)
            // A parse result of 0 is treated as no color, and the title color is left unchanged.
            if (color != 0) {
                actionBar!!.setTitleColor(color)
            }
        }
        // A non-zero parsed background is applied to titleBar, and the action bar's background is
        // set to 0. With no usable color, transparent equal to 1 still sets the action bar
        // background to 0.
        val color = BcyColorUtils.parseRgbaColor(config.backgroundColor)
        if (color != 0) {
            titleBar!!.setBackgroundColor(color)
            actionBar!!.setBarBackgroundColor(0)
        } else if (config.transparent == 1) {
            actionBar!!.setBarBackgroundColor(0)
        }
        // Only the exact value 1 hides the title bar.
        if (config.hidden == 1) {
            titleBar!!.visibility = View.GONE
        }
        // For a transparent or hidden bar, the screen goes immersive. Then webview_container's top
        // is reconnected to the parent's top by cloning rootLayout's constraints and reapplying
        // them, so the web content starts at the very top of rootLayout.
        if (config.transparent == 1 || config.hidden == 1) {
            immersive()
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            constraintSet.connect(
                R.id.webview_container,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            constraintSet.applyTo(rootLayout)
        }
    }

    /**
     * Reuses a ready pooled web view when pooling is enabled and keeps any web view already
     * assigned. Otherwise it builds a BcyWebView on this activity.
     */
    override fun createWebView(): WebView {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16509)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as WebView
            }
        }
        if (useCachedWebView) {
            cachedWebView = WebContainerPool.getInstance().acquire()
            // A container that is missing or not ready leaves webView untouched, so the fallback
            // below creates a fresh view.
            cachedViewInUse = cachedWebView != null && cachedWebView!!.isReady
            if (cachedViewInUse) {
                webView = cachedWebView!!.webView
            }
        }
        if (webView == null) {
            webView = BcyWebView(this)
        }
        // webView is non-null here, because the branch above fills it when empty.
        return webView as WebView
    }

    /**
     * Registers the offline interceptor before loading launchUrl, so it is already attached when
     * the first load starts.
     */
    override fun initData() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16504)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        if (hybridApp != null) {
            //获取离线资源访问器
            val interceptor: ResourceInterceptor? = OfflineAppManager.resolveOfflineResource(
                hybridApp as HybridApp
            )
            // A null interceptor or a null webViewClient means no offline interception, but the
            // page still loads.
            if (interceptor != null) {
                webViewClient?.addInterceptor(interceptor)
            }
        }
        applySeclink(launchUrl)
    }

    /**
     * Records the title before delegating; onUrlLoad checks this value.
     */
    override fun setTitle(v: String?) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 16502)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        pageTitle = v
        super.setTitle(v)
    }

    override fun onUrlLoad(s: String?) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 16508)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        // A null or empty pageTitle lets the base handling run. Once a non-empty title has been
        // set, later URL loads skip it entirely.
        if (pageTitle.isNullOrEmpty()) {
            super.onUrlLoad(s)
        }
    }

    /**
     * Loads s into the web view and does nothing when either webView or s is null.
     */
    private fun applySeclink(s: String?) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 16514)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        if (webView != null) {
            if (s == null) return
            webView!!.loadUrl(s)
        }
    }

    override fun onPause() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16511)
            if (patchProxyResult.isSupported) {
                return
            }
        }

        // Refills the pool when it is empty, before super.onPause runs.
        if (useCachedWebView) {
            WebContainerPool.getInstance().preloadIfEmpty()
        }
        super.onPause()
    }

    override fun onDestroy() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16510)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        // Unregisters the bridge of any acquired container, ready or not, before the base
        // teardown.
        if (cachedWebView != null) {
            cachedWebView!!.unregisterBridge()
        }
        super.onDestroy()
    }

    /**
     * Opens the URL as a new HybridAppActivity for the same app rather than inside this page.
     * Without a model nothing happens, and the base openUrl is not called. Because the URL extra
     * is set, the new page skips the fallback choice in initArgs.
     */
    override fun openUrl(url: String) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(url), this, changeQuickRedirect, false, 16513)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        if (hybridApp == null) return
        launch(this, hybridApp!!, url)
    }

    override fun onCreate(bundle: Bundle?) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(bundle), this, changeQuickRedirect, false, 16501)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        // Trace markers bracket the base call: true before it and false after it.
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridAppActivity", "onCreate", true)
        super.onCreate(bundle)
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridAppActivity", "onCreate", false)
    }

    override fun onResume() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16507)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridAppActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridAppActivity", "onResume", false)
    }

    override fun onStart() {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16503)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridAppActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.web.activity.HybridAppActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val changeQuickRedirect = quickRedirect
        if (changeQuickRedirect != null) {
            // The Boolean is passed to the proxy as a Byte, 1 for true and 0 for false.
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 16506)
            if (patchProxyResult.isSupported) {
                return
            }
        }
        ActivityAgent.onTrace(
            "com.garnomex.biz.web.activity.HybridAppActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
