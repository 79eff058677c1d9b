/*
 * Loads a complex item's detail into a detail view. loadDetail asks this presenter's own
 * ItemRepository2 for itemId with the optional request param, then hands the outcome to the view.
 * A success calls showDetail with whatever arrived, null included. A failure calls showError with
 * the message and throwable, then reports a load failure to ItemDetailTracker with tag "video" and
 * code -60002.
 */
package com.garnomex.biz.item.detail.presenter

import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.data.ItemRepository2
import com.garnomex.biz.item.detail.data.LoadCallback
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComplexDetailPresenter(private val view: DetailContracts.DetailLoadView) : DetailContracts.DetailPresenter {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val repository = ItemRepository2()

    override fun loadDetail(itemId: String, param: DetailRequestParam?) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId, param), this, changeQuickRedirect, false, 7009).isSupported) {
            return
        }
        repository.getItem(itemId, param, object : LoadCallback<Complex> {

            override fun onSuccess(complex: Complex?) {
                if (PatchProxy.proxy(arrayOf<Any?>(complex), this, changeQuickRedirect, false, 7007).isSupported) {
                    return
                }
                // A null complex still goes to showDetail, so the view must accept null.
                view.showDetail(complex)
            }

            override fun onError(message: String?, error: Throwable?) {
                if (PatchProxy.proxy(arrayOf<Any?>(message, error), this, changeQuickRedirect, false, 7008).isSupported) {
                    return
                }

                view.showError(message, error)
                // The same tag and code are reported on every error, whatever the message or
                // throwable.
                ItemDetailTracker.reportItemDetailLoadWithCode("video", -60002)
            }
        })
    }

    override fun refresh() {

    }
}
