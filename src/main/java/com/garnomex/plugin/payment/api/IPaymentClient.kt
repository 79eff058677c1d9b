/*
 * Declares the plugin contract for the payment SDK and names DefaultClient as its service class.
 * The setters hand in a Context, a string token map and an IPaymentDepend for host resources and
 * event reporting. execute and openH5 both report back through the same five-argument callback of
 * three nullable Booleans, a nullable Int and a nullable string map, and closeSDK shuts the SDK
 * down.
 */
package com.garnomex.plugin.payment.api

import android.content.Context
import android.content.Intent

import com.garnomex.lib.plugin.IPluginService
import com.garnomex.lib.plugin.PluginAnnotation

@PluginAnnotation(
        pluginId = "com.garnomex.plugin.payment.PaymentClient",
        pluginName = "com.garnomex.plugin.payment",
        serviceClass = DefaultClient::class,
        version = "payment-owner@mail.example"
)
interface IPaymentClient : IPluginService {
    /**
     * 传入上下文
     */
    fun setContext(context: Context)

    /**
     *  传入token
     */
    fun setToken(token: Map<String, String>)

    /**
     * 依赖接口，资源传递和事件上报
     */
    fun setDepend(depend: IPaymentDepend)

    /**
     * 微信回调
     */
    fun handleWXPayIntent(context: Context, intent: Intent)

    /**
     * Takes the request as a string-to-string map and reports through the same callback shape as
     * openH5.
     */
    fun execute(params: Map<String, String>, callback: (Boolean?, Boolean?, Boolean?, Int?, Map<String, String>?) -> Unit)

    /**
     * 打开H5 webView
     */
    fun openH5(url: String, title: String, callback: (Boolean?, Boolean?, Boolean?, Int?, Map<String, String>?) -> Unit)

    /**
     * 关闭SDK
     */
    fun closeSDK()
}
