/*
 * Sends virtual-currency purchase and auto-purchase setting requests and routes the results back
 * to callers. purchase and setAutoPurchase each hand their work to TracedTask.runNow, whose block
 * runs a private method that builds a SimpleParamsRequest from the session token and item fields
 * and sends it through BCYCaller using a PaymentApi call. A purchase result arrives untyped, is
 * converted to the caller's response class on an IO thread, and reaches onSuccess on the main
 * thread through PurchaseObserver. Purchase failures are reported to PaymentMonitor, while
 * auto-purchase failures are only shown as a toast.
 */
package com.garnomex.biz.payment

import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.biz.payment.monitor.PaymentMonitor
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.AutoPurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseRespBase
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

object PaymentPurchaser {

    /**
     * Callable from Java as a static method; onError is optional, and when it is null the failure
     * message is shown as a toast instead.
     */
    @JvmStatic
    fun <T : PurchaseRespBase> purchase(
        param: PurchaseParam,
        respClass: Class<T>,
        onSuccess: ((it: T?) -> Unit),
        onError: ((errorCode: Int, errorMessage: String?) -> Unit)?
    ) {
        TracedTask.runNow {
            doPurchase(param, respClass, onSuccess, onError)
        }
    }

    private fun <T : PurchaseRespBase> doPurchase(
        param: PurchaseParam,
        respClass: Class<T>,
        onSuccess: ((it: T?) -> Unit),
        onError: ((errorCode: Int, errorMessage: String?) -> Unit)?
    ) {
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("item_id", param.itemId)
            .addParams("type", param.itemType)
            .addParams("price", param.price)
        // Auto-purchase fields are added only when the param carries an AutoPurchaseParam, so the
        // purchase request can carry the same fields that setAutoPurchase sends.
        param.autoPurchase?.let {
            request.addParams("auto_purchase", it.autoPurchase)
                .addParams("auto_purchase_id", it.itemId)
                .addParams("auto_purchase_type", it.itemType)
        }
        val api = BCYCaller.getService(PaymentApi::class.java)
        BCYCaller.call(api.purchaseItem(request), object : BCYDataCallback<Any>() {
            override fun onDataResult(data: Any?) {
                // A conversion failure goes to PurchaseObserver.onError, which calls onSuccess
                // with null, so onSuccess must accept null.
                Observable.fromCallable(Callable<T> { convert(data, respClass) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PurchaseObserver(onSuccess, param))
            }

            // Re-serializes the untyped response and parses it into the requested type
            private fun <T : PurchaseRespBase> convert(data: Any?, respClass: Class<T>): T {
                // Gson round trip: the untyped data is written back to JSON text and then read as
                // respClass.
                val json = BCYGson.get().toJson(data)
                return BCYGson.get().fromJson(json, respClass)
            }

            // onError receives the network status and message, and the failure is reported to
            // PaymentMonitor whether or not onError was given.
            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                if (onError != null) {
                    onError(error.status, error.message)
                } else {
                    MyToast.show(error.message)
                }
                PaymentMonitor.reportPurchaseError(error.status, param, error.toString())
            }
        })
    }

    @JvmStatic
    fun setAutoPurchase(
        param: AutoPurchaseParam,
        onSuccess: (() -> Unit)
    ) {
        TracedTask.runNow {
            doSetAutoPurchase(param, onSuccess)
        }
    }

    private fun doSetAutoPurchase(param: AutoPurchaseParam, onSuccess: (() -> Unit)) {
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("item_id", param.itemId)
            .addParams("type", param.itemType)
            .addParams("auto_purchase", param.autoPurchase)
        val api = BCYCaller.getService(PaymentApi::class.java)
        BCYCaller.call(api.setAutoPurchaseItem(request), object : BCYDataCallback<Any>() {
            // The response body is ignored, so only the fact of success is passed on.
            override fun onDataResult(data: Any?) {
                onSuccess()
            }

            // Unlike purchase, failures here reach no caller callback and produce no
            // PaymentMonitor report.
            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                MyToast.show(error.message)
            }
        })
    }
}
