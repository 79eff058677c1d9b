/*
 * Prepares a WebView for hybrid pages and tears it down with its owner's lifecycle. The
 * constructor sets up the JavaScript bridges, then configures WebSettings, then installs a
 * BcyWebViewClient built from the web container callback. As a LifecycleObserver, it reacts to
 * ON_DESTROY by unregistering the image bridges and destroying the WebView. That teardown only
 * runs if the handler has been added to a lifecycle.
 */
package com.garnomex.biz.web.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.calvito.bcywebview.biz.detail.share.bridge.ShareWebBridge
import com.garnomex.biz.web.bridge.AppBridgeModule
import com.garnomex.biz.web.bridge.ImageBridgeRegistrar
import com.garnomex.biz.web.callback.WebViewCallback
import com.garnomex.biz.web.client.BcyWebViewClient
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class WebViewToolsHandler(
        private val webView: WebView,
        private val activity: Activity,
        private val webContainer: WebViewCallback,
        private val bcyAndroid: ShareWebBridge
) : LifecycleObserver {

    /**
     * Assigned in initBridges during construction and unregistered in onObserveDestroy. Reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var imageBridges: ImageBridgeRegistrar

    init {
        // Bridges come first so imageBridges is assigned before any later step or the destroy hook
        // uses it.
        initBridges()
        configureWebSettings()
        initWebViewClient()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onObserveDestroy() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 16943).isSupported) {
            return
        }
        // Bridges are unregistered before the WebView is stopped and destroyed, while the view is
        // still intact.
        imageBridges.unregister()
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()

        // Any Throwable from destroy is swallowed so the lifecycle teardown does not crash.
        try {
            webView.destroy()
        } catch (ignore: Throwable) {
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initBridges() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 16945).isSupported) {
            return
        }
        // Clears AppBridgeModule's shared config before this WebView's bridges are added.
        AppBridgeModule.getInstance().clearConfig()

        // Exposes bcyAndroid to page scripts under the name returned by its platformName.
        webView.addJavascriptInterface(bcyAndroid, bcyAndroid.platformName)

        imageBridges = ImageBridgeRegistrar(webView)
        imageBridges.register()
    }

    @Suppress("DEPRECATION", "SetJavaScriptEnabled")
    private fun configureWebSettings() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 16944).isSupported) {
            return
        }
        val settings = webView.settings
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        // A fixed 100 percent stops the system font size setting from scaling page text.
        settings.textZoom = 100
        // Appends to the default agent instead of replacing it, so the agent keeps the default
        // text followed by a space, Android-bcy/ and the version name.
        settings.userAgentString = settings.userAgentString + " Android-bcy/${App.getBDVersionName()}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists from Lollipop; it lets a secure page load
            // some insecure subresources.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun initWebViewClient() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 16942).isSupported) {
            return
        }
        // Setting webViewClient replaces any client installed on this WebView before.
        val client = BcyWebViewClient(webContainer)
        webView.webViewClient = client
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
