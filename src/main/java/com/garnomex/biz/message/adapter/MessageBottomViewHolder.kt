/*
 * Shows the footer of the conversation list as a BcyProgress in one of two states. When the data
 * marks the list as empty, the row stretches to fill the screen below a fixed header offset and
 * shows the empty text. Otherwise it is a short row in the DONE state. Both heights are pixel
 * values computed once from the display density when the companion is first used.
 */
package com.garnomex.biz.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.message.R
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Bcy.biz.message.adapter
 * 新会话列表底部ViewHolder，参考[ProgressState]
 */
class MessageBottomViewHolder(itemView: View): ListViewHolder<MessageBottomData>(itemView) {
    private val progress: BcyProgress = itemView.findViewById(R.id.message_progress)

    override fun bindData(data: MessageBottomData?) {
        // A null data throws on this cast instead of being ignored.
        bindBottomData(data as MessageBottomData)
    }

    fun bindBottomData(data: MessageBottomData) {
        if (PatchProxy.proxy(
                arrayOf(data),
                this, quickRedirect, false, 9483).isSupported) {
            return
        }
        super.bindData(data)
        if (data.isMessageEmpty) {
            // 空状态空数据铺满并且不展示已经到底了
            itemView.layoutParams.height = this.context.resources.displayMetrics.heightPixels - HEADER_OFFSET_PX
            progress.setEmptyText(this.context.getString(R.string.no_more_privatemessage))
            progress.state = ProgressState.EMPTY
        } else {
            itemView.layoutParams.height = DONE_HEIGHT_PX
            progress.state = ProgressState.DONE
        }
    }

    companion object Factory {
        /**
         * Converts dp to px with rounding: 72 × 3.0 + 0.5 = 216.5, which truncates to 216 px.
         */
        private val DONE_HEIGHT_PX = (72 * App.context().resources.displayMetrics.density + 0.5f).toInt()
        private val HEADER_OFFSET_PX = (156f * App.context().resources.displayMetrics.density + 0.5f).toInt()
        @JvmField var quickRedirect: ChangeQuickRedirect? = null

        fun create(inflater: LayoutInflater, parent: ViewGroup): MessageBottomViewHolder {
            val result = PatchProxy.proxy(
                    arrayOf(inflater, parent),
                    this, quickRedirect, false, 9482)
            if (result.isSupported) {
                return result.result as MessageBottomViewHolder
            }
            return MessageBottomViewHolder(
                    inflater.inflate(R.layout.message_bottom_layout, parent, false))
        }
    }
}
