/*
 * Shows a note entry in the history list as a cover image plus a short intro text, chosen by
 * whether the note has images.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.imageloader.XImageLoader
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NoteViewHolder(convertView: View) : HistoryItemViewHolder(convertView) {
    private val coverView: ImageView = convertView.findViewById(R.id.item_cover)
    private val introView: TextView = convertView.findViewById(R.id.history_item_intro)

    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(feedDetail),
                this,
                changeQuickRedirect,
                false,
                1565
            ).isSupported
        ) {
            return
        }

        super.bindDetail(feedDetail)

        val multi = feedDetail.multi

        // When multi has at least one entry, the first image's path becomes the cover and the
        // intro is cleared. A null or empty multi instead shows the plain text with every "<br>"
        // removed, and fills the cover with the D_CustomGray color resource. A null plain leaves
        // the intro text null.
        if (multi?.isNotEmpty() == true) {
            introView.text = ""

            XImageLoader.getInstance().displayImage(multi[0].path, coverView)
        } else {
            introView.text = feedDetail.plain?.replace("<br>", "")

            coverView.setImageResource(R.color.D_CustomGray)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): NoteViewHolder {
            val patchProxyResult =
                PatchProxy.proxy(
                    arrayOf<Any?>(layoutInflater, parent),
                    this,
                    changeQuickRedirect,
                    false,
                    1563
                )

            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as NoteViewHolder
            }

            // attachToRoot is false, so the list, not the inflater, adds the view to parent.
            val view =
                layoutInflater.inflate(R.layout.history_col3_note_layout, parent, false)

            return NoteViewHolder(view)
        }
    }
}
