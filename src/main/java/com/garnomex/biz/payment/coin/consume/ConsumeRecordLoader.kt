/*
 * Fetches the user's coin consume records one page at a time for the list presenter. fetchItems
 * runs requestPage inside TracedTask.runNow. requestPage sends the session token and the current
 * page number, then moves the counter forward. The reply's item list goes to the callback, or null
 * on error. An empty page sets reachedEnd, after which hasMore reports false.
 */
package com.garnomex.biz.payment.coin.consume

import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.biz.payment.base.ListContract
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.CoinConsumeRecordsResp
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ConsumeRecordLoader : ListContract.ListDataSource {
    companion object {

        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Kept in the companion with the loader passed in, so it reads and changes that loader's
         * private page counter and end flag.
         */
        fun requestPage(loader: ConsumeRecordLoader, callback: (List<Any>?) -> Unit) {
            if (PatchProxy.proxy(arrayOf(loader, callback), null, changeQuickRedirect, true, 9731).isSupported) return
            val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("p", loader.pageIndex++)
            val service = BCYCaller.getService(PaymentApi::class.java)
            BCYCaller.call(service.purchaseRecords(request), object : BCYDataCallback<CoinConsumeRecordsResp>() {
                override fun onDataResult(resp: CoinConsumeRecordsResp?) {
                    if (PatchProxy.proxy(arrayOf(resp), this, changeQuickRedirect, false, 9728).isSupported) return
                    // The list is handed over before reachedEnd is set, so a hasMore check made
                    // inside the callback still returns true for the empty page. A null reply or
                    // null list passes null and leaves reachedEnd unchanged.
                    callback(resp?.itemList)
                    // an empty page marks the end of the records
                    if (resp?.itemList?.isEmpty() == true)
                        loader.reachedEnd = true
                }

                override fun onDataError(error: BCYNetError?) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 9729).isSupported) return
                    super.onDataError(error)
                    // After the base callback handles the error, null tells the caller that this
                    // page failed.
                    callback(null)
                }
            })
        }
    }

    /**
     * reachedEnd only goes from false to true, and nothing shown resets it or pageIndex, so one
     * loader makes a single pass through the records.
     */
    private var reachedEnd = false
    private var pageIndex = 1

    override fun hasMore(): Boolean = !reachedEnd

    override fun fetchItems(callback: (List<Any>?) -> Unit) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 9730).isSupported) return
        TracedTask.runNow {
            requestPage(this@ConsumeRecordLoader, callback)
        }
    }
}
