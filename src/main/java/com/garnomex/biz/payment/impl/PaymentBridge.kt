/*
 * Loads the payment plugin client and drives H5 and native payments through it, turning the SDK's
 * raw callback into a PaymentResult. initPaymentClient must succeed first, because its
 * PluginCallback stores the loaded client in the shared client field. Each payment call
 * reconfigures that shared client with PaymentDependImpl, the context and a cookie token map
 * before starting. Results flow through wrapCallback into buildResult.
 */
package com.garnomex.biz.payment.impl

import android.app.Activity
import android.content.Context
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.auth.cookie.CookieSync
import com.garnomex.commonbiz.dialog.WaitDialogFactory
import com.garnomex.commonbiz.model.payment.PaymentResult
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.plugin.IPluginCallBack
import com.garnomex.lib.plugin.IPluginService
import com.garnomex.plugin.payment.api.IPaymentClient
import com.bytedance.common.utility.Logger
import org.json.JSONObject

internal object PaymentBridge {

    private const val LOG_TAG = "CJPaySDK"
    private const val CODE_PRIMARY = 1
    private const val CODE_SECONDARY = 2

    var client: IPaymentClient? = null

    fun initPaymentClient(
        context: Context,
        onSuccess: () -> Unit,
        onError: (PaymentResult) -> Unit
    ) {
        // A non-Activity context fails at once with CODE_PRIMARY, and no plugin load or wait
        // dialog is started.
        if (context !is Activity) {
            onError(PaymentResult(2, CODE_PRIMARY))
            return
        }

        val callback = PluginCallback(onSuccess, onError)
        val waitDialog = WaitDialogFactory.createWaitDialog(context)

        CMC.getPluginService(IPaymentClient::class.java, callback, waitDialog)
    }

    fun openH5Payment(
        context: Context,
        url: String,
        title: String,
        onResult: (PaymentResult) -> Unit
    ) {
        Logger.i(LOG_TAG, "callTTCJPayH5 $url $title")

        // If initialization has not succeeded, this returns without any callback, so onResult is
        // never invoked.
        val paymentClient = client ?: return
        val paymentParams = buildTokenParams()

        paymentClient.apply {
            setDepend(PaymentDependImpl)
            setContext(context)
            setToken(paymentParams)
            openH5(url, title, wrapCallback(onResult))
        }

        Logger.i(LOG_TAG, "callTTCJPayH5 openH5 called $url $title")
    }

    fun executePayment(
        context: Context,
        requestParams: Map<String, String>,
        onResult: (PaymentResult) -> Unit
    ) {
        Logger.i(LOG_TAG, "callTTCJPaySdk $requestParams")

        val paymentClient = client ?: return
        val paymentParams = buildTokenParams()

        paymentClient.apply {
            setDepend(PaymentDependImpl)
            setContext(context)
            setToken(paymentParams)
            execute(requestParams, wrapCallback(onResult))
        }

        Logger.i(LOG_TAG, "callTTCJPaySdk execute called $requestParams")
    }

    private fun buildTokenParams(): Map<String, String> {
        // The cookie map returned by CookieSync is extended in place with the app id under
        // "tp_tt_aid".
        return CookieSync.getCookies().apply {
            put("tp_tt_aid", App.getAppId().toString())
        }
    }

    private fun wrapCallback(
        onResult: (PaymentResult) -> Unit
    ): (isIntercept: Boolean?, hasPay: Boolean?, payReviving: Boolean?, errorCode: Int?, resultData: Map<String, String>?) -> Unit = {
            isIntercept, hasPay, payReviving, errorCode, resultData ->

        run {
            // The first four callback values are force-unwrapped, so they must be non-null; only
            // resultData may be null.
            onResult(buildResult(isIntercept!!, hasPay!!, payReviving!!, errorCode!!, resultData))
        }
    }

    private fun buildResult(
        isIntercept: Boolean,
        hasPay: Boolean,
        payReviving: Boolean,
        errorCode: Int,
        resultData: Map<String, String>?
    ): PaymentResult {
        // Status codes as expected by PaymentResult
        val status = when {
            // The first true flag wins: isIntercept beats hasPay, and with both false, payReviving
            // false gives 2 and true gives 4.
            isIntercept -> 1
            hasPay -> 3
            !payReviving -> 2
            else -> 4
        }

        // These defaults survive when data is absent: with null resultData the result carries a
        // null tradeNo, paymentId 0 and a null paymentAgency.
        var tradeNo: String? = null
        var paymentId = 0
        var paymentAgency: String? = null

        resultData?.let { data ->
            try {
                tradeNo = JSONObject(data["trade_info"]).optString("trade_no")
            } catch (e: Throwable) {
                // ignore
            }

            // pay_info is read only once trade_info yielded a trade number; a missing "amount" key
            // gives -1, while a missing or malformed pay_info leaves paymentId at 0.
            tradeNo?.let {
                try {
                    JSONObject(data["pay_info"]).also { jsonPayInfo ->
                        paymentId = jsonPayInfo.optInt("amount", -1)
                        paymentAgency = jsonPayInfo.optString("paytype")
                    }
                } catch (e: Throwable) {
                    // ignore
                }
            }
        }

        return PaymentResult(status, errorCode, tradeNo, paymentId, paymentAgency)
    }

    private class PluginCallback(
        private val onSuccess: () -> Unit,
        private val onError: (PaymentResult) -> Unit
    ) : IPluginCallBack<IPaymentClient> {

        override fun call(service: IPaymentClient) {
            onClientReady(service)
        }

        fun onClientReady(client: IPaymentClient?) {
            // A null client or one reporting isDefault counts as a failed load: a network-error
            // toast shows and onError receives CODE_SECONDARY.
            if (client == null || client.isDefault) {
                MyToast.show(App.context().getString(R.string.network_error))
                onError(PaymentResult(2, CODE_SECONDARY))
            } else {
                PaymentBridge.client = client
                onSuccess()
            }
        }
    }
}
