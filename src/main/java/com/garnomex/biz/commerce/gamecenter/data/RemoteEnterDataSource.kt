/*
 * Fetches the entry bean over the network and hands it, or null, to the repository's callback.
 * loadEnterBean builds the request URL and session cookie and queues a GET. EnterResponseCallback
 * then parses the body into a bean and accepts it only when both the HTTP status and the body
 * report success. Every failure path, whether transport or parse, ends in a callback with null.
 */
package com.garnomex.biz.commerce.gamecenter.data

import android.net.Uri
import android.text.TextUtils
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import org.json.JSONObject

class RemoteEnterDataSource : EnterDataSource {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val gameCenterEnterUrl = "https://api.example/game_center/entry/v2"
    }

    override fun loadEnterBean(enterType: Int, callback: (bean: GameCenterEnterBean?) -> Unit) {
        if (PatchProxy.proxy(arrayOf(enterType, callback), this, changeQuickRedirect, false, 4638).isSupported) {
            return
        }
        // enterType travels only as the enter_type query parameter; for example, 3 becomes
        // ?enter_type=3.
        val uri = Uri.parse(gameCenterEnterUrl).buildUpon()
            .appendQueryParameter("enter_type", enterType.toString())
            .build()

        val extraHeaders: MutableMap<String, String> = LinkedHashMap()
        // The session is sent as a Cookie header holding the current token, and the result arrives
        // through EnterResponseCallback.
        extraHeaders["Cookie"] = "sessionid=" + SessionManager.getInstance().userSession.token
        BCYNetworkUtils.enqueueGet(
            uri.toString(),
            true,
            extraHeaders,
            EnterResponseCallback(callback)
        )
    }

    override fun saveEnterBean(gameCenterEnterBean: GameCenterEnterBean) {
        if (PatchProxy.proxy(arrayOf(gameCenterEnterBean), this, changeQuickRedirect, false, 4639).isSupported) {
            return
        }
    }

    /**
     * Adapts the network library's String callback to the source's bean callback, calling it once
     * per response or failure.
     */
    class EnterResponseCallback(private val callback: (bean: GameCenterEnterBean?) -> Unit) :
        Callback<String> {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onResponse(call: Call<String>, ssResponse: SsResponse<String>) {
            if (PatchProxy.proxy(
                    arrayOf(call, ssResponse),
                    this,
                    changeQuickRedirect,
                    false,
                    4636
                ).isSupported
            ) {
                return
            }
            // The callback gets this bean only when the body is accepted; after an HTTP error, a
            // non-success body or a parse failure it gets null, so the repository keeps the cache.
            val bean = GameCenterEnterBean()
            var accepted = false
            // An unsuccessful HTTP response skips parsing and leaves accepted false.
            if (ssResponse.isSuccessful) {
                try {
                    // A null or non-JSON body throws here and is caught below.
                    val `object` = JSONObject(ssResponse.body())
                    // optInt gives 0 for a missing error_code, so a body with no error_code but
                    // the message "success" is still accepted.
                    if (`object`.optInt("error_code") == 0 && "success" == `object`.optString("message")) {
                        // A missing data object throws on first use, and the catch leaves the bean
                        // unaccepted, so the callback gets null.
                        val data = `object`.optJSONObject("data")
                        bean.iconUrl = data.optString("icon")
                        bean.gameCenterSchema = data.optString("jump_url")
                        // Only the value 1 shows the entry; 0, 2 or a missing field all give
                        // false.
                        bean.showGameCenter = data.optInt("show_game_center") == 1
                        val redDotData = data.optJSONObject("red_dot_data")
                        // red_dot_data is optional. Without it, redDotId and redDotSchema keep the
                        // bean's defaults; with it, a missing red_dot_id reads as 0.
                        if (redDotData != null) {
                            bean.redDotId = redDotData.optInt("red_dot_id")
                            // Only a non-empty red_dot_link is stored; otherwise redDotSchema
                            // keeps its default.
                            if (!TextUtils.isEmpty(redDotData.optString("red_dot_link"))) {
                                bean.redDotSchema = redDotData.optString("red_dot_link")
                            }
                        }
                        accepted = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            callback(if (accepted) bean else null)
        }

        override fun onFailure(call: Call<String>, throwable: Throwable) {
            if (PatchProxy.proxy(
                    arrayOf(call, throwable),
                    this,
                    changeQuickRedirect,
                    false,
                    4637
                ).isSupported
            ) {
                return
            }
            // The repository treats this null like any other failure and falls back to the cached
            // or default bean.
            throwable.printStackTrace()
            callback(null)
        }
    }
}
