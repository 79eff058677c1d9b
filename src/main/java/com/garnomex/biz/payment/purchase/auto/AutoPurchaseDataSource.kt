/*
 * Loads the user's auto-purchase list page by page for a list presenter. Each fetchItems call
 * sends the session token and type comic_work, and from the second page on also sends the
 * since_nano cursor taken from the last item received. Results go to the callback. An empty page
 * stops paging through hasMore. An error passes null and shows a toast.
 */
package com.garnomex.biz.payment.purchase.auto

import com.garnomex.biz.payment.api.PaymentApi
import com.garnomex.biz.payment.base.ListContract.ListDataSource
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.payment.AutoPurchaseListResp
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

class AutoPurchaseDataSource : ListDataSource {

    /**
     * Paging cursor holding the timeNano of the last item received; null means the next request
     * starts from the first page.
     */
    private var sinceNano: String? = null

    // Set once a page comes back empty
    private var finished = false

    override fun hasMore(): Boolean = !finished

    override fun fetchItems(callback: (List<Any>?) -> Unit) {
        TracedTask.runNow {
            requestItems(callback)
        }
    }

    private fun requestItems(callback: (List<Any>?) -> Unit) {
        val params = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("type", "comic_work")

        if (sinceNano != null) params.addParams("since_nano", sinceNano)
        val api = BCYCaller.getService(PaymentApi::class.java)

        BCYCaller.call(api.autoPurchaseItemList(params), object : BCYDataCallback<AutoPurchaseListResp>() {
            override fun onDataResult(data: AutoPurchaseListResp?) {
                callback(data?.itemList)
                // The cursor stays unchanged on error or on a null or empty list, so the next
                // request repeats the same cursor.
                data?.itemList?.lastOrNull()?.let { sinceNano = it.timeNano }
                if (data?.itemList?.isEmpty() == true) finished = true
            }

            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                callback(null)
                MyToast.show(error.message)
            }
        })
    }

}
