/*
 * Holds one cell of an image emoji grid: a square image loaded through EmojiManager and a label
 * showing the emoji's key. Holders are built through create, and the init block sizes the image
 * once per holder from the screen width. bind then fills or hides the cell and runs again each
 * time the holder is reused.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.EmojiManager
import com.garnomex.commonbiz.emoji.R
import com.garnomex.commonbiz.emoji.api.Emoji
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.roundToInt

class ImageEmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.image_emoji_iv)
    private val textView: TextView = itemView.findViewById(R.id.image_emoji_tv)

    init {
        // Width left after taking dip2px(104) from the real screen width, split into five equal
        // columns; on a 1080 px screen where dip2px returns 312, (1080 - 312) / 5 = 153.6, rounded
        // to 154 px.
        val imgSize = (UIUtils.getRealScreenWidth(itemView.context) -
                UIUtils.dip2px(4 * 26, itemView.context)) / 5F
        // Width and height get the same value, so the image stays square.
        imageView.layoutParams.width = imgSize.roundToInt()
        imageView.layoutParams.height = imgSize.roundToInt()
    }

    fun bind(emoji: Emoji?) {
        val patchRedirect: ChangeQuickRedirect? = ImageEmojiViewHolder.patchRedirect
        if (PatchProxy.proxy(arrayOf(emoji), this, patchRedirect, false, 18589)
                .isSupported) {
            return
        }
        if (emoji == null) {
            // A null emoji hides the whole cell rather than showing an empty one.
            itemView.visibility = View.GONE
            return
        }
        // Visibility is restored here because a reused holder may have been hidden by an earlier
        // null bind.
        itemView.visibility = View.VISIBLE
        EmojiManager.getInstance().loadImage(emoji.url, imageView)
        textView.text = emoji.key
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        fun create(inflater: LayoutInflater, parent: ViewGroup): ImageEmojiViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), this, patchRedirect, false, 18588)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ImageEmojiViewHolder
            }
            // attachToRoot is false because RecyclerView attaches item views itself.
            val root = inflater.inflate(R.layout.image_emoji_rv_item_layout, parent, false)
            return ImageEmojiViewHolder(root)
        }
    }
}
