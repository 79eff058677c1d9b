package com.garnomex.plugin.payment

import android.content.Context
import android.content.Intent
import com.garnomex.plugin.payment.api.IPaymentClient
import com.garnomex.plugin.payment.api.IPaymentDepend

/**
 * Stand-in for the payment plugin (the cashier SDK that IPaymentClient's plugin annotation names,
 * installed as a plugin and served by no registry). It takes no money: every payment and every
 * cashier page answers at once "not intercepted, not paid, not being revived" with no result data.
 */
class PaymentClient : IPaymentClient {
    private var context: Context? = null
    private var token: Map<String, String> = emptyMap()
    private var depend: IPaymentDepend? = null

    override fun setContext(context: Context) {
        this.context = context
    }

    override fun setToken(token: Map<String, String>) {
        this.token = token
    }

    override fun setDepend(depend: IPaymentDepend) {
        this.depend = depend
    }

    override fun handleWXPayIntent(context: Context, intent: Intent) {
    }

    override fun execute(params: Map<String, String>, callback: (Boolean?, Boolean?, Boolean?, Int?, Map<String, String>?) -> Unit) {
        callback(false, false, false, 0, null)
    }

    override fun openH5(url: String, title: String, callback: (Boolean?, Boolean?, Boolean?, Int?, Map<String, String>?) -> Unit) {
        callback(false, false, false, 0, null)
    }

    override fun closeSDK() {
        context = null
        depend = null
    }

    override fun isDefault(): Boolean {
        return false
    }
}
