/*
 * Renders a note card: the cover shows the first image of the item's multi list, and when there is
 * none it shows a gray color and reveals an intro text built from plain. renderDetail runs the
 * shared FeedCardViewHolder rendering and rounds the cover first; create inflates the note layout,
 * and both consult PatchProxy before their own work.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Desc : col.3
 */
open class NoteViewHolder(convertView: View) : FeedCardViewHolder(convertView) {

    private val coverView: BcyImageView = convertView.findViewById(R.id.item_cover)
    /**
     * Nullable because findViewById returns null when the layout has no item_intro; every use goes
     * through ?., so a missing view is skipped.
     */
    private val introView: TextView? = convertView.findViewById(R.id.item_intro)

    override fun renderDetail(feedDetail: Feed.FeedDetail, impressPos: Float, showImpressTracker: Boolean) {
        if (PatchProxy.proxy(arrayOf(feedDetail, impressPos, (if (showImpressTracker) 1 else 0).toByte()), this, changeRedirect, false, 19281).isSupported) {
            return
        }
        super.renderDetail(feedDetail, impressPos, showImpressTracker)
        FeedCardViewHolder.ViewStyler.applyRoundCorners(coverView, impressPos, showImpressTracker)

        val multi: List<ClearMulti>? = feedDetail.multi
        if (multi.isNullOrEmpty()) {
            coverView.setImageResource(R.color.D_CustomGray)
            introView?.visibility=View.VISIBLE
            // Only the literal "<br>" tag is stripped; the rest of plain is shown as raw text.
            introView?.text=feedDetail.plain?.replace("<br>","")
        } else {
            // Only the first entry's path is shown, however many the list holds.
            XImageLoader.getInstance().displayImage(multi[0].path, coverView)
            introView?.visibility=View.GONE
        }

    }

    companion object {

        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): NoteViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeRedirect, false, 19279)
            if (result.isSupported) {
                return result.result as NoteViewHolder
            }
            return NoteViewHolder(layoutInflater.inflate(R.layout.feedcore_col3_note_layout, parent, false))

        }
    }

}
