/*
 * Loads the user's coin recharge records one page at a time and passes each page's items to the
 * list. fetchItems runs loadPage through TracedTask.runNow. loadPage sends the session token and
 * the current pageIndex to the rechargeRecords endpoint. A result advances pageIndex and hands
 * over the items, and an error hands over null. pageIndex and isFinished carry over between
 * fetches, and hasMore reads isFinished.
 */
package com.garnomex.biz.payment.coin.recharge

import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.biz.payment.base.ListContract
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.CoinRechargeRecordsResp
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class RechargeRecordPager : ListContract.ListDataSource {

    /**
     * Only ever set to true and never reset, so each pager makes a single pass through the
     * records.
     */
    var isFinished: Boolean = false
        private set

    override fun hasMore(): Boolean = !isFinished

    private var pageIndex: Int = 1

    override fun fetchItems(callback: (List<Any>?) -> Unit) {
        TracedTask.runNow {
            loadPage(callback)
        }
    }

    private fun loadPage(callback: (List<Any>?) -> Unit) {

        // The page number starts at 1 and moves forward only when a page comes back, so a failed
        // page is asked for again.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("p", pageIndex)
        val api = BCYCaller.getService(PaymentApi::class.java)
        BCYCaller.call(api.rechargeRecords(request), object : BCYDataCallback<CoinRechargeRecordsResp>() {

            override fun onDataResult(data: CoinRechargeRecordsResp?) {
                // The page number goes up before the callback runs, so a fetch started inside the
                // callback asks for the next page.
                pageIndex++
                callback(data?.itemList)
                // An empty page means there are no more records to load
                if (data?.itemList?.isEmpty() == true) {
                    // This check is false when data or itemList is null, so only a non-null empty
                    // list ends paging.
                    isFinished = true;
                }
            }

            override fun onDataError(error: BCYNetError?) {
                super.onDataError(error)
                // pageIndex is left as it was, so the next fetch asks for the same page again.
                callback(null)
            }
        })
    }
}
