/*
 * Shows a full-height, clickable placeholder when a list has no comments, and opens the comment
 * editor when it is tapped. The view stays hidden until bind asks for it to be shown.
 */
package com.garnomex.biz.item.comment.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.cmc.CMC

class CommentEmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.visibility = View.GONE
    }

    fun bind(show: Boolean, type: String, uid: String, itemId: String) {
        // The height is changed on the existing layout params, so a hidden holder takes up no
        // space in the list.
        val lp = itemView.layoutParams
        if (show) {
            itemView.visibility = View.VISIBLE
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            itemView.visibility = View.GONE
            lp.height = 0
        }
        // The listener is set again on every bind, so each click uses the latest type, uid and
        // itemId.
        itemView.setOnClickListener {
            goEditComment(type, uid, itemId)
        }
    }

    @Checkpoint("login", async = true, force = true)
    private fun goEditComment(type: String, uid: String, itemId: String) {
        val context = itemView.context
        // Without an Activity context, the tap does nothing.
        if (context is Activity) {
            val param = EditCommentParam()
            param.itemType = type
            param.itemUid = uid
            param.itemId = itemId
            CMC.getService(IItemService::class.java).goCommentEditActivity(context, param, 201)
        }
    }
}
