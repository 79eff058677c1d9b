/*
 * Gives a WebView page image-related callbacks: logging, an auto-load flag, a cache lookup, and a
 * load request that reaches the native side through an ImageLoadListener. The listener is set with
 * setListener and may be replaced or cleared with null at any time; while it is null, load
 * requests are dropped.
 */
package com.garnomex.biz.publish.component.bridge

import android.util.Log
import android.webkit.JavascriptInterface
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ImageJsBridge {

    interface ImageLoadListener {
        fun onLoad(url: String)
    }

    private var listener: ImageLoadListener? = null

    fun setListener(listener: ImageLoadListener?) {
        this.listener = listener
    }

    @JavascriptInterface
    fun openImage(url: String, index: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(url, index), this, quickRedirect, false, 10266).isSupported) return
    }

    @JavascriptInterface
    fun bridgeLog(log: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(log), this, quickRedirect, false, 10264).isSupported) return
        // Every message from the page is logged at info level under the tag "image===".
        Log.i("image===", log)

    }

    @JavascriptInterface
    fun isAutoLoadImage(): Boolean {
        return true
    }

    @JavascriptInterface
    fun loadImage(url: String) {

        
        if (PatchProxy.proxy(arrayOf<Any?>(url), this, quickRedirect, false, 10265).isSupported) return
        listener?.onLoad(url)
    }

    @JavascriptInterface
    fun readImageCache(url: String): String {
        
        val result = PatchProxy.proxy(arrayOf<Any?>(url), this, quickRedirect, false, 10263)
        if (result.isSupported) return result.result as String
        // Unless the proxy handles the call, the given url is returned unchanged.
        return url
    }

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
