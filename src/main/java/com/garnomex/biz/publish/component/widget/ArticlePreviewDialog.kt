/*
 * Shows an article preview in a dialog, made of a title line and a WebView that loads a bundled
 * reader page. The constructor builds and wires the WebView once. It exposes two JavaScript
 * interfaces: ReaderBridge, which carries the article text, and ImageBridge, which carries image
 * load callbacks. Callers set the text with showArticle and then call show, which reloads the page
 * before displaying the dialog. Links tapped in the page never load inside the WebView. An http
 * link goes to the deep link dispatcher, or to the web service if that throws. release detaches
 * and destroys the WebView.
 */
package com.garnomex.biz.publish.component.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.bridge.EditorContentBridge
import com.garnomex.biz.publish.component.bridge.ImageJsBridge
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC

import java.text.SimpleDateFormat
import java.util.Date

class ArticlePreviewDialog(private val context: Context) {
    private var dialog: Dialog? = null
    private lateinit var rootView: View
    private lateinit var previewContainer: LinearLayout
    private lateinit var webViewContainer: LinearLayout
    private lateinit var titleText: TextView
    private val readerBridge = EditorContentBridge()
    /**
     * Created once per dialog and reused across show calls; release is the only place it is
     * destroyed.
     */
    private val webView = WebView(context)
    private var title: String? = null
    /**
     * Used only when showArticle gets a null or empty title; the pattern gives a year-month-day
     * string.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    init {
        // The dialog is created before initViews so that setContentView there has a target.
        dialog = Dialog(context, R.style.publish_article_preview)
        initViews()
    }

    private fun initViews() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.publish_article_preview_layout,
                null
        )
        previewContainer = rootView.findViewById(R.id.publish_article_preview_container)
        webViewContainer = rootView.findViewById(R.id.publish_article_preview_webView)
        titleText = rootView.findViewById(R.id.publish_article_preview_title)
        // The cancel icon only dismisses the dialog; the WebView stays in place for the next show.
        rootView.findViewById<ImageView>(R.id.publish_article_preview_cancel).setOnClickListener {
            dismiss()
        }
        dialog?.setContentView(rootView)

        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        // The page sees this object under the name ReaderBridge, and showArticle writes content
        // and summary onto this same object.
        webView.addJavascriptInterface(readerBridge, "ReaderBridge")
        val imageJsBridge = ImageJsBridge()
        imageJsBridge.setListener(object : ImageJsBridge.ImageLoadListener {
            override fun onLoad(imageUri: String) {
                // Calls the page's onImageLoadSuccess function with the URI in single quotes and
                // an empty second argument.
                val js = "javascript:onImageLoadSuccess('${imageUri}','')"
                webView.evaluateJavascript(js, null)
            }

        })
        webView.addJavascriptInterface(imageJsBridge, "ImageBridge")

        webView.isVerticalScrollBarEnabled = false
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        webViewContainer.addView(webView, lp)
        webView.webViewClient = object : WebViewClient() {
            // Every path returns true, so the WebView never navigates away from the reader page;
            // only URLs starting with http are acted on, and all others are ignored.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var deeplink = url
                if (url.startsWith("http")) {
                    try {
                        // Only if the deep link dispatcher throws does the URL go to the in-app
                        // web view below.
                        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(url), true)
                    } catch (e: Exception) {
                        // drop the 7-character prefix before opening it as a web page
                        if (deeplink.startsWith("bcyapp_")) {
                            deeplink = deeplink.substring(7)
                        }
                        CMC.getService(IWebService::class.java).startWebView(context, deeplink)
                    }
                }

                return true
            }
        }
    }

    fun showArticle(content: String?, summary: String?, title: String?) {
        this.title = title
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the current date.
        if (!TextUtils.isEmpty(title))
            titleText.text = title
        else {
            val date = Date(System.currentTimeMillis())
            titleText.text = dateFormat.format(date)

        }
        // Only stored on the bridge here; the page is not reloaded until show.
        readerBridge.content = content
        readerBridge.summary = summary
    }

    fun show() {
        // Loading before showing means each show starts from a fresh copy of the page.
        loadPreviewPage()
        dialog?.safeShow()
    }

    fun dismiss() {
        dialog?.safeDismiss()
    }

    private fun loadPreviewPage() {
        webView.loadUrl("file:///android_asset/webview/html/reader.html")
    }

    fun release() {
        // Detaches the WebView from its container before destroy, because a WebView should be out
        // of the view tree when it is destroyed.
        val parent = webView.parent
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        try {
            // Exceptions from destroy are swallowed so that release itself does not throw.
            webView.destroy()
        } catch (ignore: Exception) { }
    }
}
