/*
 * Implements the web service by handing each request to the matching screen or helper. Web URLs go
 * to WebActivity, hybrid paths to HybridActivity, hybrid apps to HybridAppLauncher, and feed
 * channels to a configured WebFragment. preloadHybridPage builds a prefetch URL for a path and
 * issues a GET request. Its PreloadCallback writes the response's "data" field into the
 * "web_cache" store keyed by that path, or removes that key if the request fails.
 */
package com.garnomex.biz.web.deeplink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.calvito.bcywebview.biz.router.HybridUrlBuilder
import com.garnomex.biz.web.activity.HybridActivity
import com.garnomex.biz.web.activity.WebActivity
import com.garnomex.biz.web.container.WebContainerPool
import com.garnomex.biz.web.fragment.WebFragment
import com.garnomex.biz.web.hybridapp.HybridAppLauncher
import com.garnomex.biz.web.utils.UserAgentHolder
import com.garnomex.biz.web.utils.WebSecLinkInitializer
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.webview.ApiRequestHelper
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import org.json.JSONObject

class WebServiceImpl : IWebService {

    /**
     * The path is both the cache key written on success and the key removed on failure.
     */
    class PreloadCallback(private val path: String?) : Callback<String?> {

        override fun onResponse(call: Call<String?>, response: SsResponse<String?>) {
            // Stays empty when the body is empty, null, not valid JSON or lacks a data field, so
            // each response still writes an entry for the path.
            var data = ""
            val body = response.body()
            try {
                if (!TextUtils.isEmpty(body)) {
                    val `object` = JSONObject(body!!)
                    data = `object`.optString("data")
                }
            } catch (e: Exception) {
                // a malformed body is cached as an empty string
            }
            val kv = KV.withID("web_cache")
            kv.put(path, data)
        }

        override fun onFailure(call: Call<String?>, t: Throwable) {
            val kv = KV.withID("web_cache")
            // A failed request drops any earlier cached value for the path instead of keeping it.
            if (kv != null && kv.containsKey(path)) {
                kv.remove(path)
            }
        }

    }

    override fun startWebView(context: Context, url: String) {
        WebActivity.open(context, url)
    }

    override fun startWebView(context: Context, url: String, extras: Bundle?) {
        WebActivity.start(context, url, extras)
    }

    override fun getWebIntent(context: Context, url: String): Intent {
        // The intent carries no extras bundle.
        return WebActivity.createIntent(context, url, null)
    }

    override fun startHybrid(context: Context, path: String, params: JSONObject) {
        HybridActivity.startWithJson(context, path, params)
    }

    override fun startHybrid(context: Context, path: String, params: Map<String, String>) {
        HybridActivity.startWithQuery(context, path, params)
    }

    override fun startHybrid(context: Context, path: String) {
        HybridActivity.start(context, path)
    }

    override fun startHybridApp(context: Context, appId: String) {
        HybridAppLauncher.launchById(context, appId)
    }

    override fun startHybridApp(context: Context, hybridApp: HybridApp) {
        HybridAppLauncher.launchApp(context, hybridApp)
    }

    override fun preloadHybridPage(path: String) {
        // Empty paths, and paths the builder turns into no URL, send no request.
        if (!TextUtils.isEmpty(path)) {
            val url = HybridUrlBuilder.create().buildPrefetchUrl(path)
            if (url != null) {
                ApiRequestHelper.get(url, null, PreloadCallback(path))
            }
        }
    }

    override fun initWebPool() {
        WebContainerPool.getInstance().preload()
    }

    override fun goShare(context: Context) {
        if (context != null) {
            // Only a WebActivity context can share; any other context does nothing.
            if (context is WebActivity) {
                context.share2()
            }
        }
    }

    override fun getWebUserAgent(context: Context, webView: WebView?): String {
        return UserAgentHolder.loadUserAgent(context, webView)
    }

    override fun getWebFeedFragment(trackHandler: ITrackHandler, channel: Channel, isCustomRefresh: Boolean, paddingTop: Int): Fragment {
        val fragment = WebFragment()
        fragment.setNextHandler(trackHandler)
        fragment.setChannel(channel)
        // A channel without a URL gives the fragment an empty current URL.
        fragment.setCurrentUrl(channel.url ?: "")
        fragment.setTopPadding(paddingTop)
        // isCustomRefresh is passed on as the bridge refresh flag.
        fragment.setBridgeRefreshEnabled(isCustomRefresh)
        return fragment
    }

    override fun initSecLink() {
        WebSecLinkInitializer.init()
    }
}
