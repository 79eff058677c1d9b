/*
 * Creates SofaCommentViewHolder rows for CommentBottomData items, inflated from
 * item_detail_comment_bottom, with every holder sharing this delegate's impression manager.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.item.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.SimpleImpressionManager

class CommentBottomDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * Passed to each holder when it is created, so reassigning it affects only holders created
     * afterwards.
     */
    var impressionManager  = SimpleImpressionManager()

    override fun accept(data: Any, position: Long): Boolean {
        // The data must be a CommentBottomData or the cast throws; acceptData then accepts every
        // such item whatever its position.
        return acceptData(data as CommentBottomData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SofaCommentViewHolder {
        val root = inflater.inflate(R.layout.item_detail_comment_bottom, parent, false)

        return SofaCommentViewHolder(root,impressionManager)
    }

    fun acceptData(data : CommentBottomData, position : Long) :Boolean{
        return true
    }

}
