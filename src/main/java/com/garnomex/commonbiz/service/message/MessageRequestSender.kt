/*
 * Sends an IM HTTP request by building headers and query parameters, posting the byte body through
 * BCYNetworkUtils, and turning the retrofit response back into the IM callback. Headers start with
 * Accept from the request, gain environment headers under BOE or PPE, and then take the token
 * headers. The common app-log params, plus ip and user agent, form the parameters. SendCallback
 * reports a success as a converted result and a failure as a RuntimeException, each with a status
 * code.
 */
package com.garnomex.commonbiz.service.message

import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYNetworkUtils
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.bytedance.im.core.internal.queue.a.a_2
import com.bytedance.im.core.internal.queue.a.b
import com.bytedance.im.core.internal.queue.a.c
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedByteArray
import java.net.HttpRetryException

class MessageRequestSender private constructor() {

    companion object {

        /**
         * Builds the result from the status code, the string body and the raw bytes. The bytes are
         * kept only when the raw body is a TypedByteArray. Any exception while reading it leaves
         * them null instead of failing the conversion.
         */
        private fun convert(response: SsResponse<String>): c {
            var data: ByteArray? = null
            try {
                val body = response.raw().body
                data = if (body is TypedByteArray) {
                    body.bytes
                } else {
                    null
                }
            } catch (e: Exception) {
            }
            return c.a_2()
                .a(response.code())
                .a(response.body())
                .a(data)
                .a()
        }

        /**
         * A null param does nothing, and the callback is then never invoked.
         */
        fun sendRequest(param: b?, callback: a_2?) {
            param?.let {

                val ttTokenHeaders: Map<String, String> =
                    com.ss.android.token.f.a("https://" + com.ss.android.account.f.a().a())

                val header =
                    mutableMapOf<String, String>().apply {
                        put("Accept", param.c())
                    }

                if (TTNetBOEHelper.isEnabled()) {
                    header["X-TT-ENV"] = TTNetBOEHelper.getEnv()
                    header["X-USE-BOE"] = "1"
                } else if (TTNetBOEHelper.isPpeEnable()) {
                    header["X-TT-ENV"] = TTNetBOEHelper.getPpeEnv()
                    header["X-USE-PPE"] = "1"
                }

                // Token headers are merged last, so they overwrite any earlier header with the
                // same key, Accept and the environment headers included.
                header.putAll(ttTokenHeaders)
                val commonParams = HashMap<String, String>()
                BcyAppLog.putCommonParams(commonParams, true)

                // ip and user-agent are set after the common params, so they replace any entries
                // with the same names.
                val ip = BCYNetworkUtils.getIPAddress(true)
                commonParams["ip"] = ip
                commonParams["user-agent"] = CMC.getService(IWebService::class.java)
                    .getWebUserAgent(App.context(), null)
                // The callback is wrapped so that retrofit results reach the IM callback.
                BCYNetworkUtils.enqueuePostByteArray(
                    param.a(),
                    param.d(),
                    header,
                    commonParams,
                    SendCallback(callback)
                )
            }
        }


        class SendCallback(private val callback: a_2?) : Callback<String> {

            /**
             * The status code is taken only when the throwable is an HttpRetryException; otherwise
             * 0 is reported. A null throwable gives an exception with a null message.
             */
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                val retry: HttpRetryException? = t as? HttpRetryException?
                callback?.a(
                    RuntimeException(t?.message), "", "",
                    retry?.responseCode() ?: 0
                )
            }

            /**
             * A null response is dropped without calling back. An unsuccessful response reports
             * its body text as the error message, along with its status code.
             */
            override fun onResponse(call: Call<String>?, response: SsResponse<String>?) {
                response?.let {
                    if (response.isSuccessful) {
                        callback?.a(convert(response), "", "", response.code())
                    } else {
                        callback?.a(RuntimeException(response.body()), "", "", response.code())
                    }
                }
            }
        }
    }

}
