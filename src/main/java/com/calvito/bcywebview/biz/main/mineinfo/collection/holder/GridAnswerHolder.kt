/*
 * Shows one collected answer as a grid cell: it inflates the answer layout, fills the title from
 * the feed detail's HTML text, and opens the item's detail page on tap. bindData is the list's
 * entry point and forwards to bindAnswer, which first hands the item to the base holder and then
 * reads feed.item_detail.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridAnswer
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class GridAnswerHolder(itemView: View) : ListViewHolder<Any>(itemView) {
    companion object {
        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): GridAnswerHolder {
            val view = layoutInflater.inflate(
                    com.garnomex.biz.collection.R.layout.feedcore_col3_answer_collection_layout, parent, false)
            return GridAnswerHolder(view)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.item_title)

    override fun bindData(data: Any?) {
        // A non-null value that is not a GridAnswer throws ClassCastException here, while null is
        // passed on and ends binding early in bindAnswer.
        bindAnswer(data as GridAnswer?)
    }

    fun bindAnswer(gridAnswer: GridAnswer?) {
        super.bindData(gridAnswer)
        val detail = gridAnswer?.feed?.item_detail ?: return

        val plain = detail.plain
        if (!plain.isNullOrEmpty()) {
            titleView.text = Html.fromHtml(plain)
        }

        // The listener is replaced on every bind, so it captures this item's detail. The service
        // is looked up at tap time, and the tap does nothing if the service is missing or the
        // context is not an Activity.
        itemView.setOnClickListener {
            val itemService = CMC.getService(IItemService::class.java)
            if (itemService != null && itemView.context is Activity) {
                itemService.goDetailForResult(
                        itemView.context as Activity,
                        5432,
                        detail.type,
                        detail.item_id,
                        "",
                        null)
            }
        }
    }
}
