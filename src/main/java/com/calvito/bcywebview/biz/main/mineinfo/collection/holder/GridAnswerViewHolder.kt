/*
 * Binds a collection grid cell for an answer, showing the group name as title, the answer's plain
 * text below it, and a formatted creation time. bindItem and bindData both route to bindAnswer,
 * which runs the base bindItem and then fills the views from feed.item_detail. The content text
 * and its line limit are set in a runnable posted to the title, so they are applied after the
 * title has been laid out.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridAnswer
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.utils.DateUtil

class GridAnswerViewHolder(itemView: View) : CollectionBaseViewHolder<CollectionHolderData>(itemView) {

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): GridAnswerViewHolder {
            val view = inflater.inflate(
                    R.layout.collection_col3_answer_layout,
                    group, false)
            return GridAnswerViewHolder(view)
        }

        // A one-line title leaves room for a third line of content
        private fun updateContent(holder: GridAnswerViewHolder, detail: Feed.FeedDetail) {
            // lineCount is only meaningful once the title has been laid out, which is why
            // bindAnswer posts this call. For example, a title wrapped onto 2 lines gives maxLines
            // 2.
            val titleLine = if (holder.titleView.lineCount < 2) 3 else 2
            holder.contentView.maxLines = titleLine
            holder.contentView.text = detail.plain
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.item_title)

    private val contentView: TextView = itemView.findViewById(R.id.item_content)

    private val timeView: TextView = itemView.findViewById(R.id.item_time)


    override fun bindItem(data: CollectionHolderData?) {
        // A null passes this cast unchanged, but an object of any other type throws
        // ClassCastException.
        bindAnswer(data as GridAnswer?)
    }

    override fun bindData(o: Any?) {
        bindAnswer(o as GridAnswer?)
    }

    fun bindAnswer(answer: GridAnswer?) {
        super.bindItem(answer)
        // Without an item detail, binding stops after the base bindItem and no view is touched.
        val detail = answer?.feed?.item_detail ?: return
        titleView.text = detail.group?.name ?: ""
        titleView.post { updateContent(this, detail) }
        // ctime is a string, and toLongOrNull turns a non-numeric value into null before it
        // reaches DateUtil.
        timeView.text = DateUtil.formatFullDateTime(detail.ctime?.toLongOrNull())
    }
}
