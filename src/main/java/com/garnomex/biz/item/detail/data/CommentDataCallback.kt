/*
 * Adapts a network callback for a list of DetailComment to ItemDataSource.CommentCallback, passing
 * the outcome on and reporting a status to ItemDetailTracker: 1 after a successful result, the
 * error's status after a failure.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentDataCallback(private val callback: ItemDataSource.CommentCallback) :
    BCYDataCallback<List<DetailComment>>() {
    /**
     * Hands the list to the wrapped callback before reporting, so the tracker call runs only after
     * the listener has returned.
     */
    override fun onDataResult(data: List<DetailComment>) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    data
                ), this, changeQuickRedirect, false, 6608
            ).isSupported
        ) {
            return
        }
        callback.onSuccess(data)
        ItemDetailTracker.reportCommentList(1)
    }

    /**
     * A failure is passed on as onStart, and the tracker receives error.status, read directly
     * because error is non-null in this signature.
     */
    override fun onDataError(error: BCYNetError) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    error
                ), this, changeQuickRedirect, false, 6609
            ).isSupported
        ) {
            return
        }
        callback.onStart()
        ItemDetailTracker.reportCommentList(error.status)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
