/*
 * Renders an article card whose look depends on whether the item has a cover image. renderDetail
 * runs the shared FeedCardViewHolder rendering, sets the title, builds a tag line from post_tags,
 * then picks one of two styles: with a cover, white text over a dark shadow drawable and the image
 * loaded into the cover; without one, the cover hidden and gray text on a plain background. create
 * inflates the article layout, and both methods defer to PatchProxy first.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Desc : col.3
 */
open class ArticleViewHolder(convertView: View) : FeedCardViewHolder(convertView) {

    private val titleView: TextView =
        convertView.findViewById(R.id.item_title)
    private val tagView: TextView =
        convertView.findViewById(R.id.item_tag)
    private val coverView: BcyImageView = convertView.findViewById(R.id.iv_article_cover)
    private val shadowView: View = convertView.findViewById(R.id.iv_article_cover_shadow)


    override fun renderDetail(feedDetail: Feed.FeedDetail, impressPos: Float, showImpressTracker: Boolean) {
        if (PatchProxy.proxy(arrayOf(feedDetail, impressPos, (if (showImpressTracker) 1 else 0).toByte()), this, changeRedirect, false, 19275).isSupported) {
            return
        }

        super.renderDetail(feedDetail, impressPos, showImpressTracker)
        if (!TextUtils.isEmpty(feedDetail.title)) {
            titleView.text = Html.fromHtml(feedDetail.title)
        }

        val stringBuilder = StringBuilder()
        // Each tag name is followed by " / ", so tags a and b give "a / b / ".
        if (feedDetail.post_tags != null && !feedDetail.post_tags.isEmpty()) {
            for (detail in feedDetail.post_tags) {
                stringBuilder.append(detail.tag_name + " / ")
            }
        }
        var tagString = ""
        if (stringBuilder.isNotEmpty()) {
            // Dropping the last two characters cuts the final "/ ": "a / b / " (8 characters)
            // becomes "a / b " (6).
            tagString =
                stringBuilder.subSequence(0, stringBuilder.length - 2).toString()
        }
        // No tags leaves an empty string, so the tag view is GONE rather than shown blank.
        if (TextUtils.isEmpty(tagString)) {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = tagString
        }

        FeedCardViewHolder.ViewStyler.applyRoundCorners(coverView, impressPos, showImpressTracker)

        // The cover branch applies whole text appearances (font_14_white, font_12_white) while the
        // other branch only sets colors; both make the title bold.
        if (!TextUtils.isEmpty(feedDetail.cover)) {
            coverView.visibility = View.VISIBLE
            FeedCardViewHolder.ViewStyler.applyCardBackground(shadowView, R.drawable.shape_solid_black40_radius, impressPos, showImpressTracker)
            titleView.setTextAppearance(App.context(), R.style.font_14_white)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            tagView.setTextAppearance(App.context(), R.style.font_12_white)
            // The image is loaded into coverView only when a cover URL exists; otherwise coverView
            // is GONE and no load starts.
            XImageLoader.getInstance().displayImage(feedDetail.cover, coverView)
        } else {
            coverView.visibility = View.GONE
            FeedCardViewHolder.ViewStyler.applyCardBackground(shadowView, R.drawable.shape_solid_background_radius_3, impressPos, showImpressTracker)
            titleView.setTextColor(App.context().getResources().getColor(R.color.D_DarkGray))
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            tagView.setTextColor(App.context().getResources().getColor(R.color.D_Gray))
        }
    }

    companion object {

        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): ArticleViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeRedirect, false, 19274)
            if (result.isSupported) {
                return result.result as ArticleViewHolder
            }
            // Inflated without attaching to parent; the list attaches the view.
            return ArticleViewHolder(layoutInflater.inflate(R.layout.feedcore_col3_article_layout, parent, false))

        }
    }

}
