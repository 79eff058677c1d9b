/*
 * Routes web deep links by path to handlers that read the link's query map. "/webview" opens a URL
 * in the web screen, going through a login-gated method when need_login is "1". "/hybrid" builds a
 * page URL from a configured preload address plus query and hash parts. "/startapp" launches a
 * hybrid app by its appId. Each handler reports the link as handled by returning true, whatever
 * the outcome.
 */
package com.garnomex.biz.web.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.biz.base.R
import com.garnomex.biz.web.constants.WebParams
import com.garnomex.biz.web.hybridapp.HybridAppLauncher
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2

class WebDeeplinkHandler : BaseDeepLinkHandler() {
    companion object {
        @JvmStatic
        private fun handleWebRoute(
            deepLinkHandler: WebDeeplinkHandler,
            context: Context,
            uri: Uri,
            queries: Map<String, String>
        ): Boolean {
            // Missing keys come back as null, and url stays nullable until it is turned into an
            // empty string at the start call.
            val needLogin = queries["need_login"]
            val url = queries["url"]
            val routeType = queries["route_type"]

            // Only the exact string "1" selects the login path; any other value, or no value,
            // opens the page directly.
            if (needLogin == "1") {
                deepLinkHandler.startWebWithLogin(context, url)
            } else {
                val bundle = Bundle()
                // from_bottom is true only for route_type "1", and the login path sends no such
                // flag.
                bundle.putBoolean(WebParams.paramFromBottom, routeType == "1")
                CMC.getService(IWebService::class.java).startWebView(context, url.orEmpty(), bundle)
            }
            return true
        }

        private fun handleHybridRoute(context: Context, uri: Uri, queries: Map<String, String>): Boolean {
            val hash = queries["hash"]
            val query = queries["query"]

            val bcy = BcySettings.get(SettingsInterface::class.java)
            val preloadUrl = bcy.preloadUrl
            // An empty or null preloadUrl falls back to the reserve address from the string
            // resources.
            val url = if (TextUtils.isEmpty(preloadUrl)) {
                App.context().resources.getString(R.string.hybrid_cdn_reserve_url)
            } else {
                preloadUrl
            }

            val hashStr = if (hash == null) {
                ""
            } else {
                hash
            }

            val queryStr = if (query == null) {
                ""
            } else {
                query
            }

            // The hash is appended right after the query with no separator, so it must carry its
            // own marker. For example, base, query "a=1" and hash "#top" give "base?a=1#top". With
            // neither part present, the result ends in a bare "?".
            val resUrl = url + "?" + queryStr + hashStr
            CMC.getService(IWebService::class.java).startWebView(context, resUrl)
            return true
        }

        private fun openHybridApp(context: Context, uri: Uri, queries: Map<String, String>): Boolean {
            HybridAppLauncher.launchById(context, queries["appId"])
            return true
        }
    }

    private val webHandler = DeepLinkHandler2 { context: Context, uri: Uri, queries: Map<String, String> ->
        handleWebRoute(this, context, uri, queries)
    }

    private val hybridHandler = DeepLinkHandler2 { context: Context, uri: Uri, queries: Map<String, String> ->
        handleHybridRoute(context, uri, queries)
    }

    private val startAppHandler = DeepLinkHandler2 { context: Context, uri: Uri, queries: Map<String, String> ->
        openHybridApp(context, uri, queries)
    }

    // Only runs once the login checkpoint has passed
    @Checkpoint(value = "login", async = true, force = true)
    private fun startWebWithLogin(context: Context, url: String?) {
        CMC.getService(IWebService::class.java).startWebView(context, url.orEmpty())
    }

    override fun getRoutes() = mutableMapOf(
        "/hybrid" to hybridHandler,
        "/webview" to webHandler,
        "/startapp" to startAppHandler
    )
}
