/*
 * Exposes fixed layout values and the current summary and content to a WebView page through
 * @JavascriptInterface methods. The page reads summary and content only through provideContent,
 * which packs both into one JSON string, so they must be set before the page asks for them.
 */
package com.garnomex.biz.publish.component.bridge

import android.webkit.JavascriptInterface
import com.garnomex.biz.publish.media.StringUtils2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.JsonObject

class EditorContentBridge {

    /**
     * Stored as given; provideContent strips HTML from it only in its output and never reassigns
     * the field.
     */
    var summary: String? = null

    var content: String? = null

    @JavascriptInterface
    fun provideTitleFontSize(): Int {
        return 22
    }

    @JavascriptInterface
    fun provideBodyFontSize(): Int {
        return 16
    }

    @JavascriptInterface
    fun onClickBody() {
    }

    @JavascriptInterface
    fun onCharge() {
    }

    @JavascriptInterface
    fun onChargeRank() {
    }


    @JavascriptInterface
    fun provideContent(): String {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10267)
        // When the proxy handles the call, its result is cast to String and returned in place of
        // the built JSON.
        if (result.isSupported) return result.result as String
        val editorContent = JsonObject()
        // The object gets two properties, content left as is and summary passed through
        // StringUtils2.stripHtml, and is returned as its JSON text.
        editorContent.addProperty("content", content)
        editorContent.addProperty("summary", StringUtils2.stripHtml(summary))
        return editorContent.toString()
    }

    @JavascriptInterface
    fun providePaddingLeft(): Int {
        return 0
    }

    /**
     * 内边距
     */
    @JavascriptInterface
    fun providePaddingRight(): Int {
        return 0
    }

    /**
     * 内边距
     */
    @JavascriptInterface
    fun providePaddingTop(): Int {
        return 0
    }

    /**
     * 内边距
     */
    @JavascriptInterface
    fun providePaddingBottom(): Int {
        return 0
    }

    @JavascriptInterface
    fun onDocumentReady() {
    }
    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
