/*
 * Fetches the signed-in user's recharge options from the payment API and hands the result to the
 * caller's callback. fetchRechargeOptions runs requestRechargeOptions through TracedTask.runNow.
 * That method builds a request carrying the session token and calls the service. A result is
 * passed on as is, while an error passes null and shows the error message as a toast. Each method
 * first asks PatchProxy whether it handles the call, and returns early when it does.
 */
package com.garnomex.biz.payment.coin.recharge

import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.RechargeStatus
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object RechargeOptionLoader : RechargeContract.RechargeOptionSource {

    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    override fun fetchRechargeOptions(
        callback: (RechargeStatus?) -> Unit
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callback),
                this,
                patchRedirect,
                false,
                9785
            ).isSupported
        ) {
            return
        }
        TracedTask.runNow {
            requestRechargeOptions(callback)
        }
    }

    private fun requestRechargeOptions(
        callback: (RechargeStatus?) -> Unit
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callback),
                null,
                patchRedirect,
                true,
                9784
            ).isSupported
        ) {
            return
        }
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
        val api = BCYCaller.getService(PaymentApi::class.java)
        BCYCaller.call(api.rechargeOption(request), object : BCYDataCallback<RechargeStatus>() {
            override fun onDataResult(data: RechargeStatus?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        9782
                    ).isSupported
                ) return
                // data can itself be null here, and the caller then sees the same null as on a
                // network error.
                callback(data)
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(error),
                        this,
                        patchRedirect,
                        false,
                        9783
                    ).isSupported
                ) return
                super.onDataError(error)
                // Null is the failure signal: RechargePresenter turns it into loading state -1
                // before the error toast appears.
                callback(null)
                MyToast.show(error.message)
            }
        })
    }
}
