/*
 * Provides the fallback IPaymentClient that the annotation names. Every setter, the intent
 * handler, execute, openH5 and closeSDK has an empty body, so the callbacks passed to execute and
 * openH5 are never invoked; isDefault() returns true.
 */
package com.garnomex.plugin.payment.api

import android.content.Context
import android.content.Intent

class DefaultClient : IPaymentClient {
    override fun setContext(context: Context) {
    }

    override fun setToken(token: Map<String, String>) {
    }

    override fun setDepend(depend: IPaymentDepend) {
    }

    override fun handleWXPayIntent(context: Context, intent: Intent) {
    }

    override fun execute(params: Map<String, String>, callback: (Boolean?, Boolean?, Boolean?, Int?, Map<String, String>?) -> Unit) {
    }

    override fun openH5(url: String, title: String, callback: (Boolean?, Boolean?, Boolean?, Int?, Map<String, String>?) -> Unit) {
    }

    override fun closeSDK() {
    }

    override fun isDefault(): Boolean {
        return true
    }
}
