/*
 * Backs a text emoji collection in the emoji panel: it supplies a lazily inflated header, toggles
 * that header's selected background, and provides page size, item lookup and an EmojiPanelAdapter
 * over the emoji strings. A null emoji array is treated as empty everywhere except getItem, which
 * then returns null. setVisibleState acts only after createHeaderView has created the header.
 * Several methods first defer to PatchProxy and use its result when it reports the call as
 * supported.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TextCoverItem(private val emojis: Array<String>?, private val coverTitle: String? = null) :
    EmojiCollectionPanel() {

    private var coverView: View? = null

    override fun getPageSize(): Int {
        // Counts only the emoji strings; the adapter's extra trailing cell is not included.
        return if (emojis != null) emojis.size else 0
    }

    override fun createHeaderView(group: ViewGroup): View {
        val patchRedirect: ChangeQuickRedirect? = TextCoverItem.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOf(group), this, patchRedirect, false, 18596)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }

        // Inflates once, and later calls return the cached view.
        if (coverView == null) {
            val inflate = LayoutInflater.from(group.context).inflate(R.layout.text_emoji_cover_rv_layout, group, false)
            coverView = inflate
        }
        return coverView!!
    }

    override fun setVisibleState(visible: Boolean) {
        // The Boolean is passed to PatchProxy as a byte, 1 for true and 0 for false, using the
        // companion's patchRedirect directly.
        if (PatchProxy
                .proxy(arrayOf<Any?>(if (visible) 1.toByte() else 0.toByte()), this, patchRedirect, false, 18597)
                .isSupported) {
            return
        }
        // Null until createHeaderView has run, in which case nothing changes.
        val coverLayout = coverView?.findViewById<View>(R.id.cover_bg_layout)
        if (visible) {
            coverLayout?.setBackgroundResource(R.drawable.cover_select_bg)
        } else {
            coverLayout?.background = null
        }
    }

    override fun getItem(position: Int): Any? {
        // Returns null when the array is null; an out-of-range index throws from the array access.
        return emojis?.get(position)
    }

    override fun getCurrentItem(): Any? {
        // Unlike ImageCoverItem, no object identifies this item.
        return null
    }

    override fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val patchRedirect: ChangeQuickRedirect? = TextCoverItem.patchRedirect
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 18598)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as RecyclerView.Adapter<RecyclerView.ViewHolder>
        }
        // With a null array the adapter gets an empty one and shows only its trailing cell.
        val result = EmojiPanelAdapter(emojis?: emptyArray())
        result.listener = getItemListener()
        return result
    }

    override fun getSpanCount(): Int {
        // Four columns, one fewer than the image emoji grid.
        return 4
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
