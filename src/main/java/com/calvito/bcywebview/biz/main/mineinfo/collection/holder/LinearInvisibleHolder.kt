/*
 * Binds a row for a collected item whose content is not shown, and makes the whole row open the
 * item's detail page when tapped. bindData casts to LinearInvisible and calls bindInvisible.
 * bindInvisible installs a click listener that captures the item detail from this bind, and each
 * rebind replaces or clears that listener.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearInvisible
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import kotlin.jvm.JvmStatic

/**
 * 不可见条目，点击后打开详情
 */
class LinearInvisibleHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    override fun bindData(data: Any?) {
        bindInvisible(data as LinearInvisible?)
    }

    fun bindInvisible(invisible: LinearInvisible?) {
        // With no item detail, the row gets no click listener.
        val itemDetail = invisible?.feed?.item_detail ?: run {
            itemView.setOnClickListener(null)
            return
        }
        itemView.setOnClickListener {
            val service = CMC.getService(IItemService::class.java)
            val context = itemView.context
            // Opening the detail needs an Activity to receive the result and an item service from
            // CMC. If either is missing, the tap does nothing.
            if (context is Activity && service != null) {
                service.goDetailForResult(context, 5432, itemDetail.type, itemDetail.item_id, "", null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup) = LinearInvisibleHolder(
            inflater.inflate(R.layout.collection_linear_invisible, group, false)
        )
    }
}
