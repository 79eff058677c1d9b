/*
 * Backs one image emoji collection in the emoji panel: it builds the collection's cover header,
 * toggles that header's selected background, and supplies the page content. The emoji list is read
 * from the collection once, at construction, and feeds page size, item lookup and the adapter. The
 * cover view is inflated lazily by createHeaderView and reused, so setVisibleState only affects it
 * after that first call. Most methods first defer to PatchProxy and use its result when it reports
 * the call as supported.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.EmojiManager
import com.garnomex.commonbiz.emoji.R
import com.garnomex.commonbiz.emoji.api.Emoji
import com.garnomex.commonbiz.emoji.api.EmojiCollection
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ImageCoverItem(private val collection: EmojiCollection) : EmojiCollectionPanel() {

    /**
     * Cached header, null until createHeaderView first runs.
     */
    private var coverView: View? = null
    /**
     * Read once and may be null; the members below treat null as an empty collection.
     */
    private val emojiItems: List<Emoji>? = collection.emojis

    override fun getPageSize(): Int {
        val patchRedirect: ChangeQuickRedirect? = ImageCoverItem.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 18587)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // A null list counts as zero items.
        return emojiItems?.size ?: 0
    }

    override fun createHeaderView(group: ViewGroup): View {
        val patchRedirect: ChangeQuickRedirect? = ImageCoverItem.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOf(group), this, patchRedirect, false, 18583)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }
        // Inflates and loads the cover image only on the first call, so later calls return the
        // same view without loading it again.
        if (coverView == null) {
            // attachToRoot is false, so adding the view to group is left to the caller.
            val inflate = LayoutInflater.from(group.context).inflate(R.layout.image_emoji_cover_rv_layout, group, false)
            val coverImageView = inflate.findViewById<ImageView>(R.id.image_emoji_cover)
            EmojiManager.getInstance().loadImage(collection.cover, coverImageView)
            coverView = inflate
        }
        return coverView!!
    }

    override fun setVisibleState(visible: Boolean) {
        val patchRedirect: ChangeQuickRedirect? = ImageCoverItem.patchRedirect
        // The Boolean goes to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy
                .proxy(arrayOf<Any?>(if (visible) 1.toByte() else 0.toByte()), this, patchRedirect, false, 18585)
                .isSupported) {
            return
        }
        // Null before createHeaderView has run, in which case this call changes nothing.
        val coverLayout = coverView?.findViewById<View>(R.id.cover_bg_layout)
        if (visible) {
            coverLayout?.setBackgroundResource(R.drawable.cover_select_bg)
        } else {
            coverLayout?.background = null
        }
    }

    override fun getItem(position: Int): Any? {
        val patchRedirect: ChangeQuickRedirect? = ImageCoverItem.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(position), this, patchRedirect, false, 18584)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result
        } else {
            // Returns null when the list is null; an index outside the list throws from List.get.
            emojiItems?.get(position)
        }

    }

    override fun getCurrentItem(): Any {
        // The whole collection identifies this panel item, whereas getItem returns a single Emoji.
        return collection
    }

    override fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val patchRedirect: ChangeQuickRedirect? = ImageCoverItem.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 18586)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as RecyclerView.Adapter<RecyclerView.ViewHolder>
        }
        // A new adapter is built on each call, over an empty list when the collection has no
        // emojis.
        val result = EmojiRecyclerAdapter(emojiItems?: emptyList())
        result.setItemClickListener(getItemListener())
        return result
    }

    override fun getSpanCount(): Int {
        // Five columns, matching the divisor used to size each image in ImageEmojiViewHolder.
        return 5
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
