/*
 * Shows a game center web page inside the WebActivity flow. The target URL arrives as the
 * key_game_center_url intent extra. In initData it gains device_id and, optionally,
 * status_bar_height query parameters, and is written back to the intent before super.initData. The
 * activity supplies its own bytewebview WebView through createWebView, which builds it lazily and
 * caches it. An H5AppDownloadModule JS bridge is registered in onCreate and unregistered in
 * onDestroy. The game center SDK is initialised once, guarded by a static flag, before
 * super.onCreate. Most methods first let PatchProxy with changeQuickRedirect handle the call and
 * return early if it does.
 */
package com.garnomex.biz.commerce.gamecenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.web.activity.WebActivity
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.bytewebview.WebView
import com.bytedance.bytewebview.e.b_2
import com.bytedance.common.c.g
import com.bytedance.common.utility.Logger
import com.bytedance.frameworks.baselib.network.http.d
import com.bytedance.gamecenter.bridge.H5AppDownloadModule
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.ss.android.common.applog.TeaAgent

class GameCenterActivity : WebActivity() {
    /**
     * Cached wrapper view. createWebView returns its inner android WebView, while attachWebView
     * adds the wrapper itself to refreshLayout.
     */
    private var webView: WebView? = null
    /**
     * Created once in initJsBridge and kept, so releaseJsBridge unregisters the same instance that
     * was registered.
     */
    private var h5AppDownloadModule: H5AppDownloadModule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before the PatchProxy check, so it still happens when the redirect takes over
        // onCreate; the same holds in onDestroy, onResume and onStart.
        com.bytedance.helios.sdk.utils.a_2.a(this, savedInstanceState)
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 4867).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onCreate", true)
        // The SDK init comes before super.onCreate, so it precedes anything the base class does
        // there.
        if (!gameCenterSdkInitialized) {
            CMC.getService(ICommerceService::class.java).initGameCenterSDK(this)
            gameCenterSdkInitialized = true
        }
        super.onCreate(savedInstanceState)
        initJsBridge()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onCreate", false)
    }

    override fun onDestroy() {
        com.bytedance.helios.sdk.utils.a_2.e(this)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4872).isSupported) {
            return
        }
        super.onDestroy()
        // Unregistering follows super.onDestroy and is skipped entirely if no module was ever
        // created.
        releaseJsBridge()

    }

    private fun initJsBridge() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4870).isSupported) {
            return
        }
        // Only the module creation is guarded; every call registers it again. The !! throws if
        // createWebView returns null.
        if (h5AppDownloadModule == null) {
            h5AppDownloadModule = H5AppDownloadModule(getActivity2(), createWebView()!!, lifecycle)
        }

        JsBridgeManager.registerJsBridgeWithWebView(h5AppDownloadModule!!, mWebView)
    }

    private fun releaseJsBridge() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4865).isSupported) {
            return
        }
        if (h5AppDownloadModule != null) {
            JsBridgeManager.unregisterJsBridgeWithWebView(h5AppDownloadModule!!, mWebView)
        }

    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4874).isSupported) {
            return
        }
        super.initArgs()
        // Replaces whatever URL super.initArgs set with the extra that createIntent stores. If the
        // extra is absent, url becomes null.
        url = intent.getStringExtra("key_game_center_url")
    }

    override fun attachWebView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4875).isSupported) {
            return
        }
        // Adds the wrapper view, not the inner WebView returned by createWebView, and makes it
        // fill refreshLayout in both dimensions.
        refreshLayout.addView(webView as View?, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4873).isSupported) {
            return
        }
        // The title is cleared first and set again only if the title extra is non-empty.
        setTitle("")
        val title = intent.getStringExtra("title")
        val useWebviewTitle = intent.getBooleanExtra("use_webview_title", false)
        val hideShadow = intent.getBooleanExtra("hide_title_bar_shadow", false)
        val addStatusBarHeight = intent.getBooleanExtra("add_status_bar_height", false)
        val statusBarColor = intent.getStringExtra("status_bar_color")


        // fullScreen comes from the base class. In that mode the title bar is hidden and the
        // status bar forced black, but a status_bar_color extra below still overrides the colour.
        if (fullScreen) {
            titleBar.visibility = View.GONE
            window.decorView.fitsSystemWindows = true
            immersive()
            setStatusBarColor(Color.parseColor("black"))
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
        }
        webChromeClient.setSyncTitle(useWebviewTitle)
        webViewClient.setSyncTitle(useWebviewTitle)
        bottomBorder.visibility = if (hideShadow) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(statusBarColor)) {
            // Color.parseColor throws IllegalArgumentException for an unparseable value, such as
            // an unknown colour name.
            setStatusBarColor(Color.parseColor(statusBarColor))
        }
        url = d.a(url, true)
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()
        // Existing parameters win. A URL ending in ?device_id=5 stays unchanged, while a URL
        // without device_id gains the server device id.
        if (TextUtils.isEmpty(uri.getQueryParameter("device_id"))) {
            uriBuilder.appendQueryParameter("device_id", TeaAgent.getServerDeviceId())
        }
        if (addStatusBarHeight && TextUtils.isEmpty(uri.getQueryParameter("status_bar_height"))) {
            uriBuilder.appendQueryParameter("status_bar_height", UIUtils.px2dip(UIUtils.getFringeStatusBarHeight(this), this).toString())
        }
        url = uriBuilder.build().toString()
        // Stores the rewritten URL under the key initArgs reads. A later initArgs call on this
        // intent picks up the added parameters, and the emptiness checks above keep them from
        // being appended twice.
        intent.putExtra("key_game_center_url", url)
        super.initData()
        Logger.d(TAG, "initData: loadUrl = $url")
    }

    override fun createWebView(): android.webkit.WebView? {
        val fixResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4871)
        if (fixResult.isSupported) {
            return fixResult.result as android.webkit.WebView?
        }
        // The wrapper is built on the first call only, so repeated calls return the same inner
        // view.
        if (webView == null) {
            webView = WebView(this)
            webView?.setMonitorConfig(b_2("gcenter"))
        }
        return if (webView != null) webView!!.webView else null
    }

    override fun initWebSettings() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4866).isSupported) {
            return
        }
        super.initWebSettings()
        // Runs after super.initWebSettings, so these calls come after the base configuration of
        // mWebView.
        com.bytedance.gamecenter.a.a_2.a().a(mWebView)
        if (mWebView != null) {
            g.a(mWebView.settings, false)
        }

    }

    /**
     * onPause and onStop have no PatchProxy check and always reach super.
     */
    override fun onPause() {
        com.bytedance.helios.sdk.utils.a_2.c(this)
        super.onPause()
    }

    override fun onResume() {
        com.bytedance.helios.sdk.utils.a_2.b(this)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4869).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onResume", false)
    }

    override fun onStart() {
        com.bytedance.helios.sdk.utils.a_2.a(this)
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4868).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onStart", false)
    }

    override fun onStop() {
        com.bytedance.helios.sdk.utils.a_2.d(this)
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is boxed as a Byte, 1 or 0, for PatchProxy's argument array.
        if (PatchProxy.proxy(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 4876).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.gamecenter.GameCenterActivity", "onWindowFocusChanged", true)
        // Unlike onCreate, onResume and onStart, only the entering trace is recorded here.
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private val TAG = "GameCenterActivity"
        /**
         * Static and never reset, so every later GameCenterActivity in the process skips SDK init.
         */
        private var gameCenterSdkInitialized = false

        /**
         * Does nothing when context is null, because the safe call skips both createIntent and
         * startActivity.
         */
        fun start(context: Context?, url: String?, extras: Bundle?) {
            if (PatchProxy.proxy(arrayOf(context, url, extras), this, changeQuickRedirect, false, 4864).isSupported) {
                return
            }
            context?.startActivity(createIntent(context, url, extras))
        }

        fun createIntent(context: Context?, url: String?, extras: Bundle?): Intent {
            val fixResult = PatchProxy.proxy(arrayOf(context, url, extras), this, changeQuickRedirect, false, 4863)
            if (fixResult.isSupported) {
                return fixResult.result as Intent
            }
            val intent = Intent(context, GameCenterActivity::class.java)
            intent.putExtra("key_game_center_url", url)
            // Extras are merged after the URL, so a key_game_center_url inside extras replaces the
            // url argument.
            if (extras != null) {
                intent.putExtras(extras)
            }
            // A null or non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires
            // when starting an activity from outside an activity context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
