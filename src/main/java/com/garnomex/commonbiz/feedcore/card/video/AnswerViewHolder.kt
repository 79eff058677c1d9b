/*
 * Renders an answer card in a feed list: renderDetail lets FeedCardViewHolder do the shared card
 * work first, then rounds the cover's corners and fills the title from the item's plain text
 * parsed as HTML. New holders come from create, which inflates the answer layout. Each method
 * first hands its arguments to PatchProxy with the class-wide changeRedirect and returns at once
 * when that call reports isSupported.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Desc : col.3
 */

open class AnswerViewHolder(convertView: View) : FeedCardViewHolder(convertView) {

    private val titleView: TextView = convertView.findViewById<TextView>(R.id.item_title)
    private val coverView: BcyImageView = convertView.findViewById(R.id.answer_cover)

    /**
     * The title is written from plain and cleared when plain is empty; its visibility is never changed here.
     */
    override fun renderDetail(feedDetail: Feed.FeedDetail, impressPos: Float, showImpressTracker: Boolean) {
        // The boolean is passed as a byte, 1 for true and 0 for false; a supported result skips
        // everything below, super.renderDetail included.
        if (PatchProxy.proxy(arrayOf(feedDetail, impressPos, (if (showImpressTracker) 1 else 0).toByte()), this, changeRedirect, false, 19272).isSupported) {
            return
        }
        super.renderDetail(feedDetail, impressPos, showImpressTracker)
        FeedCardViewHolder.ViewStyler.applyRoundCorners(coverView, impressPos, showImpressTracker)
        if (!TextUtils.isEmpty(feedDetail.plain)) {
            titleView.text = Html.fromHtml(feedDetail.plain)
        } else {
            titleView.text = ""
        }
    }

    companion object {

        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): AnswerViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeRedirect, false, 19271)
            if (result.isSupported) {
                return result.result as AnswerViewHolder
            }
            // attachToRoot is false, so parent only supplies layout parameters and the list itself
            // adds the view.
            return AnswerViewHolder(layoutInflater.inflate(R.layout.feedcore_col3_answer_layout, parent, false))

        }
    }

}
