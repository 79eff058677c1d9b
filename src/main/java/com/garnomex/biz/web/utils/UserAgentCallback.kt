/*
 * Refreshes the shared user agent whenever the app moves to the background, after UserAgentHolder
 * has registered this listener. onBackground passes resolveUserAgent to e.submitRunnable and
 * clears UserAgentHolder.callback. resolveUserAgent takes an agent from the given WebView, from
 * g.a, or from a temporary WebView, stores it in UserAgentHolder.userAgent, and persists it under
 * web_kv_key_user_agent so loadUserAgent can restore it later.
 */
package com.garnomex.biz.web.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import com.garnomex.lib.base.app.ActivityStack.ForegroundListener
import com.garnomex.lib.base.kv.KV
import com.bytedance.common.d.g
import com.bytedance.common.utility.b.e
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserAgentCallback(private val view: WebView?, private val context: Context?) : ForegroundListener {
    /**
     * Nothing happens on foreground; only the background transition triggers a refresh.
     */
    override fun onForeground() {
        return
    }

    override fun onBackground() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 16947).isSupported) {
            return
        }

        e.submitRunnable {
            resolveUserAgent(view, context)
        }

        // Drops UserAgentHolder's reference to this listener. The ActivityStack registration
        // itself is not touched here.
        UserAgentHolder.callback = null
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private fun resolveUserAgent(view: WebView?, context: Context?) {
            if (PatchProxy.proxy(
                    arrayOf(
                        view,
                        context
                    ), null, changeQuickRedirect, true, 16946
                ).isSupported
            ) {
                return
            }

            // The given WebView's agent comes first, and g.a(context) is used when the view or its
            // agent is null or empty.
            var agent = view?.settings?.userAgentString
            if (TextUtils.isEmpty(agent)) {
                agent = g.a(context)
            }

            // Without a WebView, read the agent from a throwaway one created for the activity
            if (view == null && context is Activity) {
                try {
                    val activityWebView = WebView(context)
                    val webViewAgent = activityWebView.settings.userAgentString
                    // A failing destroy is ignored, so the agent already read is still used. If
                    // creating the WebView fails, agent keeps its earlier value.
                    try {
                        activityWebView.destroy()
                    } catch (_: Throwable) {
                    }
                    agent = webViewAgent
                } catch (_: Throwable) {
                }
            }

            // An empty result leaves the cached userAgent as it was, so a failed lookup does not
            // blank it.
            if (!TextUtils.isEmpty(agent)) {
                agent?.let {
                    UserAgentHolder.userAgent = it
                }
            }
            // Writes the holder's current value back even when it did not change.
            KV.defaultKV().put("web_kv_key_user_agent", UserAgentHolder.userAgent)
        }
    }
}
