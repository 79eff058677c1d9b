/*
 * Binds a CatalogChapterItem to a chapter row with a title, a right icon and a right text tag. A
 * full bind sets the title text, stamps lastViewTime and refreshes style and icon. A bind with
 * payloads refreshes only the parts that the ChapterPayload constants name. Both helpers read the
 * bound item through getData() and do nothing when no item is bound, so super.bindData must run
 * before them.
 */
package com.garnomex.biz.comic.reader.catalog

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.comic.R
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChapterViewHolder(itemView: View) : ListViewHolder<CatalogChapterItem>(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.chapter_title) as TextView
    private val iconView: ImageView = itemView.findViewById(R.id.right_icon) as ImageView
    private val tagView: TextView = itemView.findViewById(R.id.right_tag) as TextView

    override fun bindData(data: CatalogChapterItem) {
        if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 4265).isSupported) {
            return
        }
        super.bindData(data)
        // This stamp makes the row eligible for prefetching and orders it in
        // RecentFirstComparator; partial binds leave it unchanged.
        data.lastViewTime = System.currentTimeMillis()
        // The title comes from chapter, not updatedChapter, so a prefetched detail does not change
        // the text.
        titleView.text = data.chapter.title
        updateTitleStyle()
        updateIcon()
    }

    override fun bindData(data: CatalogChapterItem, payloads: List<Any>) {
        if (!PatchProxy.proxy(arrayOf(data, payloads), this, quickRedirect, false, 4262).isSupported) {
            if (payloads.isEmpty()) {
                bindData(data)
                return
            }
            // Stores the item for getData() without a full bind, so the title text and
            // lastViewTime stay as they were.
            super.bindData(data)
            // Payloads are compared for equality with the Int constants; one list may carry both,
            // which refreshes both style and icon.
            if (payloads.any { it == ChapterPayload.PAYLOAD_TITLE }) {
                updateTitleStyle()
            }
            if (payloads.any { it == ChapterPayload.PAYLOAD_ICON }) {
                updateIcon()
            }
        }
    }

    private fun updateIcon() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4266).isSupported) {
            return
        }
        val chapter = getData() as CatalogChapterItem? ?: return
        // Branch order sets priority: lock comes before purchase, purchase before restriction, and
        // restriction before payable. For example, a PAY chapter that is already bought and
        // accessible shows the unlock icon, not the lock.
        when {
            chapter.isLocked2 -> {
                iconView.visibility = View.VISIBLE
                tagView.visibility = View.GONE
                iconView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_sys_forbid,
                        R.color.D_MidGray))
            }
            chapter.isPurchased -> {
                iconView.visibility = View.VISIBLE
                tagView.visibility = View.GONE
                iconView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.comic_ic_unlock,
                        R.color.D_MidGray))
            }
            chapter.isRestricted -> {
                iconView.visibility = View.GONE
                tagView.visibility = View.VISIBLE
                tagView.text = App.context().getString(R.string.comic_restriction)
            }
            chapter.isPayable -> {
                iconView.visibility = View.VISIBLE
                tagView.visibility = View.GONE
                iconView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.comic_ic_lock,
                        R.color.D_MidGray))
            }
            else -> {
                // Rows with none of the four states show neither icon nor tag.
                iconView.visibility = View.GONE
                tagView.visibility = View.GONE
            }
        }
    }

    private fun updateTitleStyle() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4264).isSupported) {
            return
        }
        val data = getData() as CatalogChapterItem? ?: return
        // Selected comes before current: a row that is both gets D_P50, and a row that is neither
        // gets D_HardGray.
        titleView.setTextColor(ContextCompat.getColor(App.context(), if (data.isSelected) R.color.D_P50 else if (data.isCurrent) R.color.D_Gray else R.color.D_HardGray))
        // Style 1 is bold for the selected row; 0 is normal for all other rows.
        titleView.setTypeface(null as Typeface?, if (data.isSelected) 1 else 0)
    }


    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): ChapterViewHolder {
            val result = PatchProxy.proxy(arrayOf(inflater, parent), this, quickRedirect, false, 4261)
            if (result.isSupported) {
                return result.result as ChapterViewHolder
            }
            // attachToRoot is false, so the list attaches the row itself.
            val view = inflater.inflate(R.layout.comic_catalog_chapter_view, parent, false)
            return ChapterViewHolder(view)
        }
    }
}
