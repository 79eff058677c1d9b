/*
 * Turns the result of a JavaScript evaluation into a yes/no answer on whether the HTML content
 * changed. For status -6, the value is first decoded with Gson as a JSON string, that string is
 * parsed as a JSON object, and its hasChanged flag is passed to the callback. For other statuses,
 * the callback is never called.
 */
package com.garnomex.biz.publish.component.view

import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.js.spec.IJsLoadUrlResult
import org.json.JSONObject

/**
 * html 内容有无变化
 */
class HasChangedJsCallback(
    private val callback: (change: Boolean) -> Unit
) : IJsLoadUrlResult {

    override fun loadUrlResult(status: Int, value: String?) {
        if (PatchProxy.proxy(
                arrayOf(status, value),
                this,
                changeQuickRedirect,
                false,
                10546
            ).isSupported
        ) {
            return
        }
        when (status) {
            -6 -> {
                // Defaults to false, so a parse error, a null decoded string or a missing key all
                // report no change.
                var hasChanged = false
                try {
                    // The value is decoded once to a string, and that inner text is then parsed by
                    // JSONObject.
                    val json = BCYGson.get().fromJson(value, String::class.java)
                    if (json != null) {
                        val obj = JSONObject(json)
                        hasChanged = obj.optBoolean("hasChanged", false)
                    }
                } catch (e: Exception) {
                    // parse failure is reported as unchanged
                } finally {
                    // Placed in finally, so for status -6 the callback runs exactly once, even
                    // when parsing throws.
                    callback.invoke(hasChanged)
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
