/*
 * Intercepts WebView URLs that begin with tel: and opens the dialer with that URI through the
 * stored Context, reporting the load as handled. Every other URL, null included, goes to
 * WebViewClientBase. A supported PatchProxy.proxy result overrides both paths.
 */
package com.garnomex.biz.commerce.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.adwebview.WebViewClientBase

class TelLinkWebClient(private val context: Context) : WebViewClientBase() {
    public companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? =
            null
    }


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(view, url), this, changeQuickRedirect, false, 4644)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            // The match is case-sensitive, so a URL starting with TEL: falls through to the base
            // class.
            if (url?.startsWith("tel:") == true) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse(url)
                intent.data = data
                context.startActivity(intent)
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
