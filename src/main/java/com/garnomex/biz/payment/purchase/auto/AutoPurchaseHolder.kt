/*
 * Shows one auto-purchase row and turns taps into list actions. The cover, name and cancel views
 * each forward clicks to onClick, which emits cancelAction, coverAction or titleAction for
 * AutoPurchaseDelegate to handle. bindData fills the row only for comic_work items.
 */
package com.garnomex.biz.payment.purchase.auto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.model.payment.AutoPurchaseItem
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class AutoPurchaseHolder(itemView: View) : ListViewHolder<AutoPurchaseItem>(itemView), View.OnClickListener {

    private val coverView: BcyImageView = itemView.findViewById(R.id.iv_cover)
    private val nameView: TextView = itemView.findViewById(R.id.tv_name)
    private val cancelView: View = itemView.findViewById(R.id.iv_cancel)

    init {
        coverView.setOnClickListener(this)
        nameView.setOnClickListener(this)
        cancelView.setOnClickListener(this)
    }

    override fun bindData(data: AutoPurchaseItem) {
        super.bindData(data)

        // Other types, or a missing comicWork, leave the cover and name as they were, which on a
        // reused holder is the previous row's content.
        if (data.type == "comic_work" && data.comicWork != null) {
            // No image load is started when the work has no vertical cover.
            if (data.comicWork!!.verticalCover != null)
                XImageLoader.getInstance().displayImage(
                    data.comicWork!!.verticalCover!!.imageUrl,
                    coverView
                )
            nameView.text = data.comicWork!!.title

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            cancelView -> emit(Action.obtain(cancelAction))
            coverView -> emit(Action.obtain(coverAction))
            nameView -> emit(Action.obtain(titleAction))
        }
    }

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): AutoPurchaseHolder {
            // attachToRoot is false so the list attaches the view itself; parent only supplies
            // layout params.
            val view = inflater.inflate(R.layout.payment_holder_auto_purchase_item, parent, false)
            return AutoPurchaseHolder(view)
        }
    }

}
