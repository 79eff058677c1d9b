/*
 * Loads an item's comments into a comment list. report passes itemId, type and offset to this
 * presenter's own repository and forwards the outcome to the view. A success shows the returned
 * list. Any error calls showComments with null and drops the message and throwable, so the view
 * gets the same value for a failure as for a successful null result.
 */
package com.garnomex.biz.item.detail.presenter

import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.data.ItemRepository2
import com.garnomex.biz.item.detail.data.LoadCallback
import com.garnomex.commonbiz.model.DetailComment
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentPresenter(private val view: DetailContracts.CommentListView) : DetailContracts.ReportPresenter {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Each presenter creates its own ItemRepository2 rather than sharing one.
     */
    private val repository = ItemRepository2()

    override fun report(itemId: String, type: String, offset: Int) {
        if (PatchProxy.proxy(arrayOf(itemId, type, offset), this, changeQuickRedirect, false, 7006).isSupported) {
            return
        }
        repository.getComments(itemId, type, offset, object : LoadCallback<List<DetailComment>> {

            override fun onSuccess(comments: List<DetailComment>?) {
                if (PatchProxy.proxy(arrayOf<Any?>(comments), this, changeQuickRedirect, false, 7004).isSupported) {
                    return
                }
                view.showComments(comments)
            }

            override fun onError(message: String?, error: Throwable?) {
                if (PatchProxy.proxy(arrayOf<Any?>(message, error), this, changeQuickRedirect, false, 7005).isSupported) {
                    return
                }
                // The error details are not forwarded. The view only learns that no comments are
                // available.
                view.showComments(null)
            }
        })
    }
}
