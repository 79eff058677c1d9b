/*
 * Shows a WebView inside a SmartRefreshLayout as a channel page and acts as both its web view
 * callback and its JS callback. The first onCreateView builds the views, the refresh header, the
 * tools handler and the bridge registry, and later calls reuse them. loadData then loads
 * currentUrl, so setCurrentUrl has to be called before data is loaded. Visibility changes go to
 * the bridge, pull-to-refresh goes either to the bridge or to a WebView reload, and JS calls
 * update the PageInfo used for event tracking. Each non-trivial method first lets PatchProxy
 * handle the call and returns early when it does.
 */
package com.garnomex.biz.web.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.calvito.bcywebview.biz.detail.share.bridge.ShareWebBridge
import com.garnomex.biz.web.R
import com.garnomex.biz.web.bridge.WebBridgeRegistry
import com.garnomex.biz.web.callback.WebJsCallback
import com.garnomex.biz.web.callback.WebViewCallback
import com.garnomex.biz.web.utils.WebViewToolsHandler
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.bytedance.apm.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.j as RefreshLayout
import org.json.JSONObject

class WebFragment : LazyLoadFragment(), WebViewCallback, WebJsCallback {
    private var toolsHandler: WebViewToolsHandler? = null

    private var rootView: View? = null
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var webView: WebView
    private var bridge: WebBridgeRegistry? = null
    private var channel: Channel? = null
    /**
     * Picks the path in handleRefresh: true sends the refresh to the page through the bridge, and
     * false reloads the WebView.
     */
    private var bridgeRefreshEnabled = false
    /**
     * Applied as the root view's top padding only when the view is first inflated, so a value set
     * after onCreateView does not reach the current view.
     */
    private var topPadding = 0

    fun setChannel(channel: Channel?) {
        this.channel = channel
    }

    fun getChannel(): Channel? {
        return channel
    }

    /**
     * Loaded by loadUrl and used to build the keys in onResume and onPause. Those keys are skipped
     * while it is empty.
     */
    private var currentUrl = ""

    fun setCurrentUrl(url: String) {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(url), this, changeQuickRedirect, false, 16855);
        if (patchRes.isSupported) {
            return
        }
        currentUrl = url
    }

    fun getCurrentUrl(): String {
        return currentUrl
    }

    /**
     * Built on first access with the activity at that moment. initWebTools reads it, so it is
     * normally created during the first onCreateView.
     */
    private val detailHelper: ShareWebBridge by lazy { ShareWebBridge(activity) }

    fun setBridgeRefreshEnabled(enabled: Boolean) {
        bridgeRefreshEnabled = enabled
    }

    fun isBridgeRefreshEnabled(): Boolean {
        return bridgeRefreshEnabled
    }

    fun setTopPadding(padding: Int) {
        topPadding = padding
    }

    fun getTopPadding(): Int {
        return topPadding
    }

    override fun getActivity2(): Activity? {
        return activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 16857);
        if (patchRes.isSupported) {
            return patchRes.result as View?
        }
        // rootView is kept for the fragment's lifetime, so inflation, listener setup and bridge
        // registration run once per instance and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.biz_web_layout_web_fragment, container, false)
            rootView?.apply {
                // The !! makes a missing id in the layout fail here rather than later, when the
                // lateinit fields are first read.
                webView = findViewById<WebView>(R.id.web_fragment_webview)!!
                refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
                setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
            }
            refreshLayout.apply {
                setRefreshHeader(RefreshHeaderView(this@WebFragment.context))
                // The listener calls the companion's handleRefresh and passes this fragment
                // explicitly.
                setOnRefreshListener { handleRefresh(this@WebFragment, it) }
            }
            initWebTools()
        }
        return rootView
    }

    override fun loadData() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16852);
        if (patchRes.isSupported) {
            return
        }
        super.loadData()
        loadUrl()
    }

    override fun onResume() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16860);
        if (patchRes.isSupported) {
            return
        }
        super.onResume()
        // The key uses only the URL path. For example, DEFAULT_URL_TAB gives
        // bcy_webview_/show/mobile/entry/tab, with the query dropped. onPause builds the same key
        // from the same URL.
        if (!TextUtils.isEmpty(currentUrl)) {
            b_2.g(
                "bcy_webview_${Uri.parse(currentUrl).path}"
            )
        }
    }

    override fun onPause() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16863);
        if (patchRes.isSupported) {
            return
        }
        super.onPause()
        if (!TextUtils.isEmpty(currentUrl)) {
            b_2.j(
                "bcy_webview_${Uri.parse(currentUrl).path}"
            )
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean, isFirst: Boolean) {
        // The two booleans are passed to the proxy as bytes, 1 for true and 0 for false.
        val patchRes: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(
                if (isVisible) 1.toByte() else 0.toByte(),
                if (isFirst) 1.toByte() else 0.toByte()
            ), this, changeQuickRedirect, false, 16865
        );
        if (patchRes.isSupported) {
            return
        }
        super.onVisibilityChanged(isVisible, isFirst)
        if (isVisible) {
            // The debug event fires only when currentUrl equals DEFAULT_URL_TAB exactly, query
            // string included.
            if (DEFAULT_URL_TAB == currentUrl) {
                val event = Event.create("debug_enter_tab")
                EventLogger.log(this, event)
            }
            // bridge is null until the first onCreateView, and until then nothing is forwarded.
            bridge?.notifyPageVisible()
        } else bridge?.notifyPageInvisible()
    }

    override fun onDestroy() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16862);
        if (patchRes.isSupported) {
            return
        }
        super.onDestroy()
        // Unregisters the bridges registered in initWebTools. Nothing happens if the view was
        // never created.
        bridge?.unregisterBridges()
    }

    override fun onPageShown() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16861);
        if (patchRes.isSupported) {
            return
        }
        refreshLayout.b(0, 250, 1.0f)
        webView.scrollTo(0, 0)
    }

    private fun initWebTools() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16866);
        if (patchRes.isSupported) {
            return
        }
        // The tools handler needs an activity. Without one it stays null and is never added as a
        // lifecycle observer.
        activity?.apply {
            toolsHandler = WebViewToolsHandler(webView, this, this@WebFragment, detailHelper)
        }
        toolsHandler?.apply {
            this@WebFragment.lifecycle.addObserver(this)
        }
        // The bridge is created and registered whether or not an activity was available above.
        bridge = WebBridgeRegistry(this, webView)
        bridge?.registerBridges()
    }

    private fun loadUrl() {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16868);
        if (patchRes.isSupported) {
            return
        }
        // Loads whatever setCurrentUrl stored, with no check on it.
        webView.loadUrl(currentUrl)
    }

    override fun getDetailWebView(): ShareWebBridge {
        return detailHelper
    }

    override fun setTitleColor(color: Int) {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(color), this, changeQuickRedirect, false, 16864);
        if (patchRes.isSupported) {
            return
        }
        refreshLayout.k()
    }

    override fun showDialog(title: String?, body: String?, event: String?, extra: String?) {
    }

    override fun checkPermission(permission: String?, event: String?): Boolean {
        return true
    }

    override fun dismissLoading() {
    }

    override fun setLoading(status: Boolean) {
    }

    override fun setScrollEnabled(visible: Boolean) {
    }

    override fun setRefreshEnabled(status: Boolean) {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(if (status) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 16853);
        if (patchRes.isSupported) {
            return
        }
        // Turns the whole refresh layout view on or off. This is separate from
        // bridgeRefreshEnabled, which only picks the refresh path.
        refreshLayout.isEnabled = status
    }

    override fun openUrl(url: String?) {
    }

    override fun setShareUrl(url: String?) {
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun reload() {
    }

    override fun onUrlLoad(url: String?) {
    }

    override fun onPageFinished(view: WebView?, webUrl: String?) {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(view, webUrl), this, changeQuickRedirect, false, 16859);
        if (patchRes.isSupported) {
            return
        }
        refreshLayout.k()
    }

    override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
    }

    override fun applyStyle(style: ActionBar.ActionBarStyle?) {
    }

    override fun applyRgbaStyle(colors: ActionBar.ActionBarColors?) {
    }

    override fun setProgress(progress: Int) {
    }

    override fun setIntValue(key: String?, value: Int?) {
    }

    override fun setTitle(title: String?) {
    }

    override fun getLastLoadTime(): Long {
        return 0
    }

    override fun callJs(params: JSONObject?) {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(params), this, changeQuickRedirect, false, 16858);
        if (patchRes.isSupported) {
            return
        }
        // A non-empty current_page replaces currentPageInfo with a new PageInfo. A missing key
        // gives an empty string and is skipped. The let block's value is the track_info object,
        // which is null if absent or when params is null. For example,
        // {"current_page":"hot","track_info":{"k":1}} creates page hot and then adds k to it.
        params?.let {
            it.optString("current_page").also { page ->
                if (page.isNotEmpty()) {
                    currentPageInfo = PageInfo.create(page)
                }
            }
            it.optJSONObject("track_info")
        }.also {
            // Only a non-empty track_info is merged, and it goes into whichever page info is
            // current after the step above.
            if (it != null && it.length() > 0) {
                currentPageInfo.addParams(it)
            }
        }
    }

    override fun isLoggedIn(): Boolean {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16867);
        if (patchRes.isSupported) {
            return patchRes.result as Boolean
        }
        return isVisible
    }

    override fun getCurrentPageInfo(): PageInfo {
        val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16854);
        if (patchRes.isSupported) {
            return patchRes.result as PageInfo
        }
        // Built on first request if callJs has not set it. A channel whose name equals the hot
        // string resource gets hot, and any other name gets feed_web.
        if (currentPageInfo == null) {
            currentPageInfo = if (channel?.name == context?.getString(R.string.hot)) {
                PageInfo.create("hot")
            } else {
                PageInfo.create("feed_web")
            }
        }
        return currentPageInfo
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Compared with currentUrl only in onVisibilityChanged.
         */
        private const val DEFAULT_URL_TAB = "https://app.example/show/mobile/entry/tab?source=tab"

        /**
         * Lives in the companion and takes the fragment as a parameter. Its proxy call passes null
         * as the receiver and true where the instance methods pass false.
         */
        private fun handleRefresh(
            fragment: WebFragment,
            layout: RefreshLayout
        ) {
            val patchRes: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(fragment, layout), null, changeQuickRedirect, true, 16856);
            if (patchRes.isSupported) {
                return
            }
            // the page refreshes itself through the bridge when enabled, otherwise the web view reloads
            if (fragment.bridgeRefreshEnabled) {
                fragment.bridge?.notifyRefreshPage()
                // On the bridge path the layout call is made right away. On the reload path the
                // same call comes later from onPageFinished.
                fragment.refreshLayout.k()
            } else {
                fragment.webView.reload()
            }
            // The refresh event is logged on both paths, after the branch.
            EventLogger.log(fragment, Event.create("refresh"))
        }
    }
}
