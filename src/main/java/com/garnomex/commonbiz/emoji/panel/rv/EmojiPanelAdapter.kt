/*
 * Shows a grid of text emojis followed by one extra trailing cell, and reports taps on emoji cells
 * to an optional listener. getItemCount adds one slot past the emoji array, getItemViewType marks
 * that last slot TYPE_MORE, and onCreateViewHolder turns the type into an EmojiBottomViewHolder or
 * a TextEmojiViewHolder. onBindViewHolder then fills the text cells and sets their click handling.
 * The emojis setter and most overrides first ask PatchProxy, and when it reports the call as
 * supported, its result replaces the normal body.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EmojiPanelAdapter(emojis: Array<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The new array is stored only when PatchProxy does not take over the assignment.
     */
    var emojis: Array<String> = emojis
        set(value) {
            val patchRedirect: ChangeQuickRedirect? = EmojiPanelAdapter.patchRedirect
            if (PatchProxy
                    .proxy(arrayOf(value), this, patchRedirect, false, 18591)
                    .isSupported) {
                return
            } else {
                field = value
                return
            }
        }
    /**
     * While this is null, taps on emoji cells do nothing.
     */
    var listener: EmojiCollectionPanel.ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchRedirect: ChangeQuickRedirect? = EmojiPanelAdapter.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOf(parent, viewType), this, patchRedirect, false, 18594)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as RecyclerView.ViewHolder
        } else if (viewType == TYPE_MORE) {
            EmojiBottomViewHolder.create(LayoutInflater.from(parent.context), parent)
        } else TextEmojiViewHolder.create(LayoutInflater.from(parent.context), parent)

    }

    override fun getItemCount(): Int {
        // One slot past the emojis holds the trailing cell, so an empty array still yields one
        // item.
        return emojis.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patchRedirect: ChangeQuickRedirect? = EmojiPanelAdapter.patchRedirect
        if (PatchProxy.proxy(
                arrayOf<Any>(holder, position),
                this,
                patchRedirect,
                false,
                18592
            ).isSupported
        ) {
            return
        }
        // The index check keeps the trailing position, one past the array, from being read; with 3
        // emojis, positions 0 to 2 bind text and position 3 does not.
        if (holder is TextEmojiViewHolder && position in emojis.indices) {
            holder.bindText(emojis[position])
            // The position is captured at bind time, and the emoji is read from the emojis array
            // when the tap happens.
            holder.itemView.setOnClickListener { v ->
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this@EmojiPanelAdapter, position, v),
                        null,
                        EmojiPanelAdapter.patchRedirect,
                        true,
                        18595
                    ).isSupported
                ) {
                    return@setOnClickListener
                } else {
                    listener?.onItemSelected(emojis[position])
                    return@setOnClickListener
                }
            }
        } else {
            // The trailing item selects no emoji
            holder.itemView.setOnClickListener { }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val patchRedirect: ChangeQuickRedirect? = EmojiPanelAdapter.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(position), this, patchRedirect, false, 18593)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Int
        } else {
            // Only the last position is TYPE_MORE; with 3 emojis itemCount is 4, so position 3
            // gets TYPE_MORE and positions 0 to 2 get TYPE_EMOJI.
            if (position == itemCount - 1) TYPE_MORE else TYPE_EMOJI
        }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        const val TYPE_EMOJI = 1000
        const val TYPE_MORE = 1001
    }
}
