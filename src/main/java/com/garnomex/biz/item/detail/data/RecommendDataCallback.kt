/*
 * Turns the related-items response into ItemDataSource.RecommendCallback.onSucc and reports the
 * outcome to ItemDetailTracker: 1 for a result, the error status for a failure.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RecommendDataCallback(private val callback: ItemDataSource.RecommendCallback) :
    BCYDataCallback<Complex>() {
    /**
     * Null data is still forwarded to onSucc and still counted as a success with 1.
     */
    override fun onDataResult(data: Complex?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    data
                ), this, changeQuickRedirect, false, 6612
            ).isSupported
        ) {
            return
        }
        callback.onSucc(data)
        ItemDetailTracker.reportRecommendItem(1)
    }

    /**
     * Only the base class handler runs for a failure; the wrapped callback is not notified, and a
     * null error is reported as status 0.
     */
    override fun onDataError(error: BCYNetError?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    error
                ), this, changeQuickRedirect, false, 6613
            ).isSupported
        ) {
            return
        }
        super.onDataError(error)
        ItemDetailTracker.reportRecommendItem(error?.status ?: 0)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
