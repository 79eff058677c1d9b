/*
 * Loads the user's coupon records for the list presenter. fetchItems runs requestRecords inside
 * TracedTask.runNow; it sends the session token to PaymentApi.couponRecords, then hands the
 * callback the response's item list. hasMore always reports false, so no further page is asked
 * for.
 */
package com.garnomex.biz.payment.coupon

import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.biz.payment.base.ListContract
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.CouponRecordsResp
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

/**
 * @Description 券记录数据源
 */
class CouponRecordDataSource : ListContract.ListDataSource {

    companion object {
        /**
         * The callback receives null in three cases: a network error, a null response, or a
         * response whose itemList is null.
         */
        private fun requestRecords(callback: (List<Any>?) -> Unit) {
            val request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().userSession.token)
            val api = BCYCaller.getService(PaymentApi::class.java)
            BCYCaller.call(api.couponRecords(request), object : BCYDataCallback<CouponRecordsResp>() {
                override fun onDataResult(resp: CouponRecordsResp?) {
                    callback.invoke(resp?.itemList)
                }

                override fun onDataError(error: BCYNetError?) {
                    // super runs first so the base callback's own error handling still happens
                    // before the caller is told.
                    super.onDataError(error)
                    callback.invoke(null)
                }
            })
        }
    }

    override fun fetchItems(callback: (List<Any>?) -> Unit) {
        TracedTask.runNow { requestRecords(callback) }
    }

    override fun hasMore(): Boolean {
        // Always false; fetchItems sends no page parameter, so a single fetch returns every
        // record.
        return false
    }
}
