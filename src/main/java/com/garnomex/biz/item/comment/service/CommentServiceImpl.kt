/*
 * Implements ICommentService by wrapping a RecyclerView in a CommentListController and returning
 * it as the CommentListCallback that later receives comment data; PatchProxy.proxy can supply a
 * different callback first.
 */
package com.garnomex.biz.item.comment.service

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.service.detail.CommentListCallback
import com.garnomex.commonbiz.service.detail.ICommentService
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentServiceImpl : ICommentService {

    override fun initRecyclerView(context: Context, recyclerView: RecyclerView, trackHandler: ITrackHandler, onBottomCallBack: () -> Unit): CommentListCallback {
        val result = PatchProxy.proxy(arrayOf(context, recyclerView, trackHandler, onBottomCallBack), this, changeQuickRedirect, false, 5917)
        if (result.isSupported) {
            return result.result as CommentListCallback
        }
        // Async inflate is turned on and enableEmptyFooter keeps its false default.
        return CommentListController(context, trackHandler, recyclerView, true, onBottomCallBack)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
