/*
 * Requests the signed-in user's account balance, withdrawal links, coin recharge parameters and
 * direct withdrawals, and hands each outcome to callbacks supplied by the caller. Each public
 * fetch method schedules a private request method through TracedTask.runNow. That method builds a
 * SimpleParamsRequest carrying the current session token, gets PaymentApi from BCYCaller, and
 * passes a BCYDataCallback that turns the response into either a success value or a PaymentResult
 * error from newErrorResult. Every method except the onDataResult overrides first calls
 * PatchProxy.proxy with the shared changeQuickRedirect field, and returns early, or returns the
 * proxy's result, when the call is reported as supported.
 */
package com.garnomex.biz.payment.impl

import android.text.TextUtils
import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.biz.payment.monitor.PaymentMonitor
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.FundCoinRechargeResponse
import com.garnomex.commonbiz.model.payment.FundWithdrawResponse
import com.garnomex.commonbiz.model.payment.PaymentResult
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance
import com.garnomex.commonbiz.model.payment.WithdrawDirectResp
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object PaymentFetcher {

    /**
     * Builds the error result for the onDataError handlers from a network error's status and text
     * by delegating to the given fetcher's newErrorResult. The proxy is called with a null
     * receiver and true as its static flag, and a supported proxy result is returned in place of
     * the built one.
     */
    fun createErrorResult(fetcher: PaymentFetcher, status: Int, message: String?): PaymentResult {
        val patchRet =
            PatchProxy.proxy(
                arrayOf(
                    fetcher,
                    status,
                    message
                ), null, changeQuickRedirect, true, 9875
            )
        return if (patchRet.isSupported)
            patchRet.result as PaymentResult
        else
            fetcher.newErrorResult(status, message)
    }

    /**
     * 异步请求虚拟账户余额
     *
     * @param onSuccess 返回最新的数据
     */
    fun fetchAccountBalance(onSuccess: Function1<VirtualAccountBalance, Unit>) {
        // When the proxy reports the call as supported, nothing is fetched and onSuccess is never
        // called.
        if (PatchProxy.proxy(arrayOf(onSuccess), this, changeQuickRedirect, false, 9876).isSupported) return
        // The request itself runs inside TracedTask.runNow. This method returns without waiting
        // for any result.
        TracedTask.runNow { requestAccountBalance(onSuccess) }
    }

    /**
     * 实际获取余额的请求
     */
    private fun requestAccountBalance(onSuccess: Function1<VirtualAccountBalance, Unit>) {
        if (PatchProxy.proxy(arrayOf(onSuccess), null, changeQuickRedirect, true, 9867).isSupported) return
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
        val paymentApi = BCYCaller.getService<PaymentApi>(PaymentApi::class.java)
        BCYCaller.call(paymentApi.accountBalance(request), object : BCYDataCallback<VirtualAccountBalance>() {

            override fun onDataResult(obj: VirtualAccountBalance?) {
                // The cast only narrows the declared type; the handler below decides between
                // success and failure.
                handleBalance(obj as VirtualAccountBalance?)
            }

            private fun handleBalance(balanceInfo: VirtualAccountBalance?) {
                if (PatchProxy.proxy(arrayOf(balanceInfo), this, changeQuickRedirect, false, 9856).isSupported)
                    return
                // A null body counts as a failure. It is reported to PaymentMonitor with status 0
                // and the caller is never told, because this request has no error callback.
                if (balanceInfo != null)
                    onSuccess.invoke(balanceInfo)
                else
                    PaymentMonitor.reportBalanceError(0)
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(
                        arrayOf(error),
                        this,
                        changeQuickRedirect,
                        false,
                        9857
                    ).isSupported
                ) {
                    return
                }
                // The base error handling runs first, then the network status and error text go to
                // PaymentMonitor; onSuccess is not called on this path.
                super.onDataError(error)
                PaymentMonitor.reportBalanceError(error.status, error.toString())
            }
        })
    }

    /**
     * 异步请求提现链接
     */
    fun fetchWithdrawUrl(onSuccess: Function1<String, Unit>, onError: Function1<PaymentResult, Unit>) {
        if (PatchProxy.proxy(arrayOf(onSuccess, onError), this, changeQuickRedirect, false, 9866).isSupported) return
        // Each outcome goes to one callback: a non-empty URL goes to onSuccess, and an empty
        // response or a network error goes to onError.
        TracedTask.runNow { requestWithdrawUrl(onSuccess, onError) }
    }

    /**
     * 实际请求提现链接
     */
    private fun requestWithdrawUrl(onSuccess: Function1<String, Unit>, onError: Function1<PaymentResult, Unit>) {
        if (PatchProxy.proxy(arrayOf(onSuccess, onError), null, changeQuickRedirect, true, 9868).isSupported) return
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
        // Every call to this endpoint sends fetch_openId as 1, alongside session_key.
        request.addParams("fetch_openId", 1)
        val paymentApi = BCYCaller.getService<PaymentApi>(PaymentApi::class.java)
        BCYCaller.call(paymentApi.fundWithdraw(request), object : BCYDataCallback<FundWithdrawResponse>() {

            override fun onDataResult(obj: FundWithdrawResponse?) {
                handleFundWithdraw(obj as FundWithdrawResponse?)
            }

            private fun handleFundWithdraw(response: FundWithdrawResponse?) {
                if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 9862).isSupported)
                    return
                // A null response and a null or empty withdrawUrl both produce an error with code
                // 0 and no message, so onSuccess only receives a non-empty URL; the !! below
                // relies on this check.
                if (response == null || TextUtils.isEmpty(response.withdrawUrl)) {
                    onError.invoke(newErrorResult(0, null))
                } else {
                    onSuccess.invoke(response.withdrawUrl!!)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(
                        arrayOf(error),
                        this,
                        changeQuickRedirect,
                        false,
                        9863
                    ).isSupported
                ) {
                    return
                }
                super.onDataError(error)
                // The error message is shown as a toast before onError receives a PaymentResult
                // built from the error's status and toString text.
                MyToast.show(error.message)
                onError.invoke(createErrorResult(this@PaymentFetcher, error.status, error.toString()))
            }
        })
    }

    /**
     * 异步请求漫画提现链接
     */
    fun fetchComicWithdrawUrl(wxToken: String?, onSuccess: Function1<String, Unit>, onError: Function1<PaymentResult, Unit>) {
        if (PatchProxy.proxy(arrayOf(wxToken, onSuccess, onError), this, changeQuickRedirect, false, 9877).isSupported) return
        // Follows the same flow as fetchWithdrawUrl but calls comicFundWithdraw, adds an optional
        // wx_token and sends no fetch_openId.
        TracedTask.runNow { requestComicWithdrawUrl(wxToken, onSuccess, onError) }
    }

    /**
     * 实际请求漫画提现链接
     */
    private fun requestComicWithdrawUrl(wxToken: String?, onSuccess: Function1<String, Unit>, onError: Function1<PaymentResult, Unit>) {
        if (PatchProxy.proxy(arrayOf(wxToken, onSuccess, onError), null, changeQuickRedirect, true, 9872).isSupported) return
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
        // wx_token is added only when it is neither null nor empty. Otherwise the request carries
        // session_key alone.
        if (!TextUtils.isEmpty(wxToken)) {
            request.addParams("wx_token", wxToken)
        }
        val paymentApi = BCYCaller.getService<PaymentApi>(PaymentApi::class.java)
        BCYCaller.call(paymentApi.comicFundWithdraw(request), object : BCYDataCallback<FundWithdrawResponse>() {

            override fun onDataResult(obj: FundWithdrawResponse?) {
                handleComicWithdraw(obj as FundWithdrawResponse?)
            }

            private fun handleComicWithdraw(response: FundWithdrawResponse?) {
                if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 9858).isSupported)
                    return
                // Applies the same rule as the plain withdrawal: a missing or empty URL becomes an
                // error with code 0 and a null message.
                if (response == null || TextUtils.isEmpty(response.withdrawUrl)) {
                    onError.invoke(newErrorResult(0, null))
                } else {
                    onSuccess.invoke(response.withdrawUrl!!)
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(
                        arrayOf(error),
                        this,
                        changeQuickRedirect,
                        false,
                        9859
                    ).isSupported
                ) {
                    return
                }
                super.onDataError(error)
                // The toast is shown before the caller's onError runs, so callers should not show
                // the same message a second time.
                MyToast.show(error.message)
                onError.invoke(createErrorResult(this@PaymentFetcher, error.status, error.toString()))
            }
        })
    }

    /**
     * 请求币充值参数
     *
     * @param amount     充值数量
     */
    fun fetchCoinRechargeParams(amount: Int, onSuccess: Function1<Map<String, String>, Unit>, onError: Function1<PaymentResult, Unit>) {
        if (PatchProxy.proxy(arrayOf(amount, onSuccess, onError), this, changeQuickRedirect, false, 9869).isSupported) return
        // amount is forwarded unchanged; no range or sign check happens on this path.
        TracedTask.runNow { requestCoinRechargeParams(amount, onSuccess, onError) }
    }

    /**
     * 实际请求币充值参数
     */
    private fun requestCoinRechargeParams(amount: Int, onSuccess: Function1<Map<String, String>, Unit>, onError: Function1<PaymentResult, Unit>) {
        if (PatchProxy.proxy(arrayOf(amount, onSuccess, onError), null, changeQuickRedirect, true, 9870).isSupported) return
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("amount", amount)
        val paymentApi = BCYCaller.getService<PaymentApi>(PaymentApi::class.java)
        BCYCaller.call(paymentApi.fundCoinRecharge(request), object : BCYDataCallback<FundCoinRechargeResponse>() {

            override fun onDataResult(obj: FundCoinRechargeResponse?) {
                handleCoinRecharge(obj as FundCoinRechargeResponse?)
            }

            private fun handleCoinRecharge(response: FundCoinRechargeResponse?) {
                if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 9860).isSupported) return
                // Success needs only a non-null tradeParams map, so an empty map still reaches
                // onSuccess. A null response or null tradeParams gives an error with code 0.
                if (response?.tradeParams != null) {
                    onSuccess.invoke(response.tradeParams!!)
                } else {
                    onError.invoke(newErrorResult(0, null))
                }
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(
                        arrayOf(error),
                        this,
                        changeQuickRedirect,
                        false,
                        9861
                    ).isSupported
                ) {
                    return
                }
                super.onDataError(error)
                MyToast.show(error.message)
                // The error status and toString text are carried into the PaymentResult given to
                // onError.
                onError.invoke(createErrorResult(this@PaymentFetcher, error.status, error.toString()))
            }
        })
    }

    /**
     * 请求提现微信直接提现
     *
     * @param openId        提现微信openId
     * @param withdrawType  提现类型 
     */
    fun withdrawDirect(openId: String?, withdrawType: String?, onSuccess: Function1<String?, Unit>, onError: Function1<BCYNetError, Unit>) {
        if (PatchProxy.proxy(arrayOf(openId, withdrawType, onSuccess, onError), this, changeQuickRedirect, false, 9873).isSupported) return
        // This method skips TracedTask.runNow and sends no session_key. openId and withdrawType go
        // to addParams as given, nulls included.
        val request = SimpleParamsRequest.create().addParams("open_id", openId).
                addParams("withdraw_type",withdrawType)
        val paymentApi = BCYCaller.getService<PaymentApi>(PaymentApi::class.java)
        // A named callback class is used here instead of an anonymous object; it does its own
        // PatchProxy checks against the outer changeQuickRedirect.
        BCYCaller.call(paymentApi.withdrawDirect(request), WithdrawDirectCallback(onSuccess, onError))
    }

    /**
     * Unlike the other callbacks, this one passes success through without validation and hands
     * errors on as the raw BCYNetError, with no toast and no PaymentResult.
     */
    private class WithdrawDirectCallback(val onSuccess: Function1<String?, Unit>, val onError: Function1<BCYNetError, Unit>) : BCYDataCallback<WithdrawDirectResp>() {

        override fun onDataResult(obj: WithdrawDirectResp?) {
            handleWithdrawDirect(obj as WithdrawDirectResp?)
        }

        private fun handleWithdrawDirect(response: WithdrawDirectResp?) {
            if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 9865).isSupported)
                return
            // onSuccess is called even when the response is null, and then it receives a null URL,
            // so the caller must handle null.
            onSuccess.invoke(response?.url)
        }

        override fun onDataError(error: BCYNetError) {
            if (PatchProxy.proxy(
                    arrayOf(error),
                    this,
                    changeQuickRedirect,
                    false,
                    9864
                ).isSupported
            )
                return
            // After the base handling, the unchanged BCYNetError goes to onError.
            super.onDataError(error)
            onError.invoke(error)
        }
    }

    /**
     * 创建提现失败的结果
     */
    private fun newErrorResult(code: Int, msg: String?): PaymentResult {
        // Every error in this object is built here: code 0 with a null message for empty
        // responses, or the network status with the error text for request failures.
        val patchRet =
            PatchProxy.proxy(arrayOf(code, msg), this, changeQuickRedirect, false, 9874)
        return if (patchRet.isSupported)
            patchRet.result as PaymentResult
        else
            PaymentResult(2, code, null, 0, null, msg)
    }

    /**
     * The single redirect handle read by every PatchProxy.proxy call in this object, including the
     * calls inside the nested and anonymous callbacks.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
