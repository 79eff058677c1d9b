/*
 * Binds a fixed list of emojis into RecyclerView rows and appends one bottom row after them.
 * getItemCount reports the emoji count plus one, getItemViewType marks the final position as
 * TYPE_BOTTOM, and onCreateViewHolder builds an EmojiBottomViewHolder for that type and an
 * ImageEmojiViewHolder for any other. Clicks on emoji rows pass the emoji at that position to the
 * item click listener. The bottom row takes clicks and does nothing with them.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.api.Emoji
import com.garnomex.lib.base.utils.safeGet
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * The list is held as given, and this adapter never calls a notify method itself.
 */
class EmojiRecyclerAdapter(private val emojis: List<Emoji>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemClickListener: EmojiCollectionPanel.ItemClickListener? = null

    fun getEmojis(): List<Emoji> {
        return emojis
    }

    fun setItemClickListener(itemClickListener: EmojiCollectionPanel.ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun getItemClickListener(): EmojiCollectionPanel.ItemClickListener? {
        return itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(parent,viewType),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiRecyclerAdapter.changeQuickRedirect, false, 18580)
        return if (result.isSupported) {
            result.result as RecyclerView.ViewHolder
        } else {
            if (viewType == TYPE_BOTTOM) {
                EmojiBottomViewHolder.create(LayoutInflater.from(parent.context), parent)
            } else {
                ImageEmojiViewHolder.create(LayoutInflater.from(parent.context), parent)
            }
        }
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiRecyclerAdapter.changeQuickRedirect, false, 18581)
        return if (result.isSupported) {
            result.result as Int
        } else {
            // one extra item for the bottom placeholder
            emojis.size + 1
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, position),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiRecyclerAdapter.changeQuickRedirect, false, 18578).isSupported) return

        if (holder is ImageEmojiViewHolder) {

            // position is below emojis.size here, since only the last position has the bottom
            // type.
            holder.bind(emojis.safeGet(position))

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemSelected(emojis.safeGet(position))
            }
        } else {
            // Setting even an empty listener makes the bottom row clickable, so it consumes taps.
            holder.itemView.setOnClickListener {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(position),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiRecyclerAdapter.changeQuickRedirect, false, 18579)
        return if (result.isSupported) {
            result.result as Int
        } else {
            // For example, 3 emojis give itemCount 4, so position 3 is TYPE_BOTTOM and positions 0
            // to 2 are TYPE_EMOJI; an empty list yields only the bottom row.
            if (position == itemCount - 1) TYPE_BOTTOM else TYPE_EMOJI
        }

    }
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * onCreateViewHolder compares the type only against TYPE_BOTTOM, so any other value gets
         * an emoji holder.
         */
        const val TYPE_EMOJI = 1000
        const val TYPE_BOTTOM = 1001
    }

}
