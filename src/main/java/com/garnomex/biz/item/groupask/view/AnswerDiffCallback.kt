/*
 * Compares old and new answer-detail lists for DiffUtil. Rows are matched by item_id. A matched
 * row is unchanged only when its uid, content and comment count are equal and every reply has the
 * same id and content. areContentsTheSame delegates the reply part to areReplyDataTheSame.
 */
package com.garnomex.biz.item.groupask.view

import androidx.recyclerview.widget.DiffUtil

import com.garnomex.commonbiz.model.FeedGAnswerDetail

class GaskAnswerDiffCallback(
        private val oldList: List<FeedGAnswerDetail>,
        private val newList: List<FeedGAnswerDetail>?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList!!.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].item_id == newList!![newItemPosition].item_id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList!![newItemPosition]
        return oldItem.uid == newItem.uid &&
                oldItem.content == newItem.content &&
                areReplyDataTheSame(oldItem, newItem)
    }

    fun areReplyDataTheSame(oldItem: FeedGAnswerDetail, newItem: FeedGAnswerDetail): Boolean {
        val oldReplies = oldItem.reply_data
        val newReplies = newItem.reply_data
        // Checking comment count and reply sizes first lets the loop below index both lists with
        // the same position.
        if (oldItem.commentCount != newItem.commentCount || oldReplies.size != newReplies.size) {
            // 回复数目发生变化
            return false
        }
        // With no replies, count is -1 and 0..-1 is empty, so the method returns true. With 3
        // replies, it checks indexes 0 to 2.
        val count = oldReplies.size - 1
        for (index in 0..count) {
            val oldReply = oldReplies[index]
            val newReply = newReplies[index]
            if (oldReply.id != newReply.id || oldReply.content != newReply.content) {
                // 回复内容发生变化
                return false
            }
        }
        return true
    }
}
