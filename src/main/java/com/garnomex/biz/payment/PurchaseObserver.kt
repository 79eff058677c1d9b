/*
 * Passes a converted purchase response to onSuccess; on a stream error it calls onSuccess with
 * null and reports the error to PaymentMonitor with status code 0.
 */
package com.garnomex.biz.payment

import com.garnomex.biz.payment.monitor.PaymentMonitor
import com.garnomex.commonbiz.model.payment.PurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseRespBase
import com.garnomex.lib.base.observer.TerminateDisposingObserver

class PurchaseObserver<T : PurchaseRespBase>(
    val onSuccess: ((it: T?) -> Unit),
    val param: PurchaseParam
) : TerminateDisposingObserver<T>() {

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        onSuccess(null)
        PaymentMonitor.reportPurchaseError(0, param, e.toString())
    }
}
