/*
 * Fetches an item by id and shows its summary. remove passes itemId and the current queryType to
 * this presenter's own ItemRepository2, and a success hands the result, possibly null, to
 * showSummary. queryType starts at 1 and becomes 0 after the first success, so later requests send
 * 0.
 */
package com.garnomex.biz.item.detail.presenter

import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.data.ItemRepository2
import com.garnomex.biz.item.detail.data.LoadCallback
import com.garnomex.commonbiz.model.Complex
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComplexLoadPresenter(private val view: DetailContracts.DetailSummaryView) : DetailContracts.RemovePresenter {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val repository = ItemRepository2()
    /**
     * Example: the first remove sends 1. If it succeeds the next sends 0; if it fails the next
     * sends 1 again.
     */
    private var queryType = 1

    override fun remove(itemId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId), this, changeQuickRedirect, false, 7011).isSupported) {
            return
        }
        repository.getItemById(itemId, queryType, object : LoadCallback<Complex> {

            override fun onSuccess(complex: Complex?) {
                if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 7010).isSupported) {
                    return
                }
                view.showSummary(complex)
                // This runs after showSummary, so the view is updated before the type changes for
                // later requests.
                queryType = 0
            }

            override fun onError(message: String?, error: Throwable?) {

            }
        })
    }
}
