/*
 * Signs a user in through the Douyin open SDK and hands the resulting access token and open id to
 * a caller-supplied AuthCallback. init must run first: it stores the config and initializes the
 * SDK once. authorize stores the callback, refuses calls made too soon after the last success, and
 * opens the SDK authorization page. handleResponse takes the SDK's result and exchanges its auth
 * code for a token through a form request whose reply TokenCallback parses. The single stored
 * callback is shared state: each outcome goes through invokeCallbackAndReset, and a second
 * authorize before the first finishes replaces the earlier callback.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth

import android.app.Activity
import android.os.SystemClock
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoNetResponse
import com.bytedance.awemeopen.infra.base.net.request.BaseBdpRequestCallback
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.network.AoResponse
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService
import com.bytedance.awemeopen.servicesapi.network.AoRequest
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object DouYinAuthManager {
    /**
     * Error codes reported to AuthCallback.onError for failures raised here rather than by the SDK
     * or server.
     */
    private const val ERROR_CODE_GET_TOKEN_FAIL = -100

    private const val ERROR_CODE_OTHER = -101

    private const val ERROR_CODE_UNSUPPORTED_MODE = -102

    private const val ERROR_CODE_TOO_FREQUENT = -103

    private var initialized = false

    private lateinit var authConfig: AuthConfig

    /**
     * Elapsed-realtime timestamp of the last successful token exchange; it stays 0 until one
     * succeeds, and failures never update it.
     */
    private var lastRequestTime: Long = 0

    private var callback: AuthCallback? = null

    /**
     * Throttle window in milliseconds, compared against lastRequestTime in authorize.
     */
    private var minIntervalMs = 20000

    private const val ACCESS_TOKEN_URL = "https://open.douyin.com/oauth/access_token/"

    /**
     * Later calls are ignored even with a different config, so the first key and secret stay in
     * use.
     */
    fun init(authConfig: AuthConfig) {
        if (initialized) {
            return
        }
        this.authConfig = authConfig

        val clientKeyParam: DouYinOpenConfig = DouYinOpenConfig(authConfig.key)
        DouYinOpenApiFactory.init(clientKeyParam)

        initialized = true
    }

    fun authorize(act: Activity, callback: AuthCallback?) {
        this.callback = callback
        // Example: lastRequestTime 100000 and now 110000 gives 10000 < 20000, so the call fails
        // with ERROR_CODE_TOO_FREQUENT. The new callback is stored first, so it is the one
        // notified and then cleared.
        if (SystemClock.elapsedRealtime() - lastRequestTime < minIntervalMs) {
            // 授权太频繁
            invokeCallbackAndReset {
                this@DouYinAuthManager.callback?.onError(
                    ERROR_CODE_TOO_FREQUENT,
                    "the time is too short since the last successful request"
                )
            }
            return
        }
        launchAuthorization(act)
    }

    /**
     * Only starts the SDK flow; the result arrives later through handleResponse, not as a return
     * value.
     */
    private fun launchAuthorization(act: Activity) {
        // 第一步：在跳转抖音授权页面之前，在调用活动中创建抖音openapi实例
        val api = DouYinOpenApiFactory.create(act)
        val request: Authorization.Request = Authorization.Request()
        // 第二步：向开放平台请求用户授权
        request.scope = "user_info,trial.whitelist"
        request.state = "aos"
        // 用于接收授权回调的Activity
        request.callerLocalEntry = AosDouYinEntryActivity::class.qualifiedName
        api.authorize(request)
    }

    /**
     * 第三步：通过authCode获取Token
     * @param authCode 授权code，用于换取token
     */
    private fun requestAccessToken(authCode: String) {
        // The secret from authConfig is sent with the code, so init must have run or the lateinit
        // access throws.
        val params = mapOf(
            "client_key" to authConfig.key,
            "client_secret" to authConfig.secret,
            "code" to authCode,
            "grant_type" to "authorization_code"
        )

        AoNetFacade.enqueueWithFormParams(
            ACCESS_TOKEN_URL, AoFromSource.default_,
            mapOf(),
            params,
            TokenCallback()
        )
    }

    /**
     * Each branch reports through invokeCallbackAndReset, so the callback receives one result and
     * is then cleared.
     */
    private class TokenCallback : BaseBdpRequestCallback() {
        override fun onFinish(id: Int, request: AoNetRequest, resp: AoNetResponse) {
            if (resp.isSuccessful()) {
                val json = JSONObject(resp.stringBody())
                val data = json.getJSONObject("data")
                val errorCode = data.get("error_code")
                // Server-level errors arrive inside a successful HTTP reply and are read from
                // data, while HTTP failures take the outer else branch.
                if (errorCode == 0) {
                    val token = data.getString("access_token")
                    val openId = data.getString("open_id")
                    invokeCallbackAndReset {
                        callback?.onSuccess(
                            token, openId
                        )
                        // Recorded only on success, which starts the throttle window for the next
                        // authorize.
                        lastRequestTime = SystemClock.elapsedRealtime()
                    }

                } else {
                    invokeCallbackAndReset {
                        callback?.onError(
                            data.getInt("error_code"), data.getString("description")
                        )
                    }

                }

            } else {
                invokeCallbackAndReset {
                    callback?.onError(
                        resp.code, resp.message ?: "network error aosmgr"
                    )
                }
            }
        }

    }


    /**
     * 发送x-www-form-urlencoded请求
     * @return call实例
     */
    private fun sendFormPost(url: String?, params: Map<String, String>?): AoResponse {
        // 构造request
        val request = AoRequest()
        request.method = "POST"
        request.url = url
        request.addHeader("Content-Type", "application/x-www-form-urlencoded")
        // 填充表单参数
        val paramsStr = buildQueryString(params)
        request.body = paramsStr.toByteArray()
        // 发起网络请求
        val service = BdpServiceLocator.getService(
            AoNetworkService::class.java
        )
        return service.newCall(request)
    }


    /**
     * Joins encoded pairs with '&' in the map's iteration order; a null map gives an empty string.
     */
    private fun buildQueryString(params: Map<String, String>?): String {
        if (params == null) {
            return ""
        }
        val queryString = StringBuilder()
        for (entry in params.entries) {
            val key = entry.key
            val value = entry.value
            if (queryString.isNotEmpty()) {
                queryString.append("&")
            }
            queryString.append(urlEncode(key))
                .append('=')
                .append(urlEncode(value))
        }
        return queryString.toString()
    }

    /**
     * Decodes before encoding, so an already-encoded value such as "a%20b" ends up as "a+b"
     * instead of "a%2520b".
     */
    private fun urlEncode(str: String): String {
        try {
            return URLEncoder.encode(
                URLDecoder.decode(
                    str, Charsets.UTF_8.name()
                ), Charsets.UTF_8.name()
            )
        } catch (e: UnsupportedEncodingException) {
        }
        return str
    }

    /**
     * Any response type other than 2 is reported as ERROR_CODE_UNSUPPORTED_MODE without further
     * parsing.
     */
    fun handleResponse(resp: BaseResp) {
        if (resp.type != 2) {
            invokeCallbackAndReset {
                callback?.onError(ERROR_CODE_UNSUPPORTED_MODE, "不支持的ModeType")
            }
            return
        }
        // The cast relies on the type check above.
        resp as Authorization.Response
        if (resp.isSuccess) {
            //授权成功，通过authCode换取token
            runCatching {
                val authCode: String = resp.authCode
                requestAccessToken(authCode)
            }.onFailure { e ->
                invokeCallbackAndReset {
                    callback?.onError(ERROR_CODE_GET_TOKEN_FAIL, "getTokenBycodeFail:" + e.message)
                }
            }
        } else {
            invokeCallbackAndReset {
                callback?.onError(resp.errorCode, resp.errorMsg)
            }
        }
    }

    /**
     * Runs the report, then clears callback so later results find no listener until authorize sets
     * a new one.
     */
    private fun invokeCallbackAndReset(method: () -> Unit) {
        method()
        callback = null
    }

}
