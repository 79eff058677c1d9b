/*
 * Shows when a detail item was posted: the post_at string is filled with a relative time computed
 * from complex.ctime.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.text.TextUtils2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 作品详情的ViewHolder
 * 负责显示发布时间
 */
class DetailTimeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    private val timeView:TextView
    init {
        timeView = itemView.findViewById(R.id.detail_time)
    }

    /**
     * The text is set only when the redirect hook does not handle the call. The post_at format
     * string supplies the words around the relative time.
     */
    fun bindTime(complex: Complex) {
        if (!PatchProxy.proxy(arrayOf(complex), this, quickRedirect, false, 7869).isSupported) {
            timeView.text = String.format(timeView.context.getString(R.string.post_at), TextUtils2.getRelativeTime(complex.ctime))
            return
        }
    }

}
