/*
 * Holds the trailing bottom row of the emoji RecyclerView, built from emoji_rv_item_bottom_layout
 * with no data to bind. The adapter builds it through create for the TYPE_BOTTOM view type. create
 * consults PatchProxy.proxy first and returns that holder when its result reports isSupported.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EmojiBottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): EmojiBottomViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(inflater,parent),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiBottomViewHolder.Companion.changeQuickRedirect, false, 18570)
            return if (result.isSupported) {
                result.result as EmojiBottomViewHolder
            } else {
                val view =
                    inflater.inflate(R.layout.emoji_rv_item_bottom_layout, parent, false)
                EmojiBottomViewHolder(view)
            }
        }
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
