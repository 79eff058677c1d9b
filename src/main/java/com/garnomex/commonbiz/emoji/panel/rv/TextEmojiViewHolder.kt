/*
 * Holds one text emoji cell in the grid built by EmojiPanelAdapter; holders are made through
 * create and filled by bindText. bindText shows the given string or hides the cell when the string
 * is null, and PatchProxy may take over either call.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TextEmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.text_emoji_tv)

    fun bindText(text: String?) {
        val patchRedirect: ChangeQuickRedirect? = TextEmojiViewHolder.patchRedirect
        if (PatchProxy.proxy(arrayOf(text), this, patchRedirect, false, 18600).isSupported) {
            return
        }
        // A null text hides the whole cell instead of leaving a blank one.
        if (text == null) {
            itemView.visibility = View.GONE
            return
        }
        // Visibility is restored because a recycled holder may have been hidden by an earlier null
        // bind.
        itemView.visibility = View.VISIBLE
        textView.text = text
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        fun create(inflater: LayoutInflater, parent: ViewGroup): TextEmojiViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), this, patchRedirect, false, 18599)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as TextEmojiViewHolder
            }
            // attachToRoot is false because RecyclerView adds the view to parent itself.
            val root = inflater.inflate(R.layout.text_emoji_rv_item_layout, parent, false)
            return TextEmojiViewHolder(root)
        }
    }
}
