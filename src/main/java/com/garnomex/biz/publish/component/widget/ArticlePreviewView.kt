/*
 * Embeds the same reader preview as an inline view instead of a dialog. Each constructor inflates
 * the shared layout into this view and binds its children. The WebView is only placed and loaded
 * when attachWebView is called. showArticle stores the title, content and summary, putting the
 * last two on the bridge the page sees as ReaderBridge.
 */
package com.garnomex.biz.publish.component.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.bridge.EditorContentBridge

class ArticlePreviewView : LinearLayout {
    private lateinit var previewContainer: LinearLayout
    private lateinit var webViewContainer: LinearLayout
    private lateinit var titleText: TextView
    private val bridge = EditorContentBridge()
    private var title: String? = null
    /**
     * Property initializers run before the constructor bodies, so context is set before initViews
     * uses it.
     */
    private val context: Context = getContext()
    private val webView = WebView(getContext())

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(
                R.layout.publish_article_preview_layout,
                this
        )
        previewContainer = view.findViewById(R.id.publish_article_preview_container)
        webViewContainer = view.findViewById(R.id.publish_article_preview_webView)
        titleText = view.findViewById(R.id.publish_article_preview_title)
        view.findViewById<ImageView>(R.id.publish_article_preview_cancel).setOnClickListener {
            // Cancel only hides the view; the WebView and its page stay attached.
            visibility = View.GONE
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun attachWebView() {
        // Clearing the container first lets attachWebView run more than once without adding the
        // WebView twice.
        webViewContainer.removeAllViews()
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(bridge, "ReaderBridge")
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        webViewContainer.addView(webView, lp)
        loadPage()
    }

    fun showArticle(content: String?, summary: String?, title: String?) {
        this.title = title
        // A null or empty title leaves the title text unchanged; unlike the dialog, there is no
        // date fallback.
        if (!TextUtils.isEmpty(title))
            titleText.text = title
        bridge.content = content
        bridge.summary = summary
    }

    private fun loadPage() {
        webView.loadUrl("file:///android_asset/webview/html/reader.html")
    }
}
