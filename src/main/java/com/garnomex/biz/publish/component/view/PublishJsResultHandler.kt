/*
 * Receives the HTML content from a JavaScript evaluation and hands it to PublishArticleView. For
 * status -6, the value is decoded with Gson as a JSON string. A non-null result is saved with
 * saveHtmlContent, and then onEditorPause is called. Other statuses, a null decode or a parse
 * error leave the view untouched; exceptions are only printed.
 */
package com.garnomex.biz.publish.component.view

import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.js.spec.IJsLoadUrlResult

/**
 * 用于获取 html 内容
 */
class PublishJsResultHandler(
    private val articleView: PublishArticleView
) : IJsLoadUrlResult {

    override fun loadUrlResult(status: Int, value: String?) {
        if (PatchProxy.proxy(
                arrayOf(status, value),
                this,
                changeQuickRedirect,
                false,
                10551
            ).isSupported
        ) {
            return
        }
        when (status) {
            -6 -> {
                try {
                    val json = BCYGson.get().fromJson(value, String::class.java)
                    json?.let {
                        // Saving comes before onEditorPause, so the pause only happens after there
                        // was content to save.
                        articleView.saveHtmlContent(it)
                        articleView.onEditorPause()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
