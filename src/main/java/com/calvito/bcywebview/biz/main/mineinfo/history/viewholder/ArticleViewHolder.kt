/*
 * Shows an article entry in the history list: after the base holder's shared binding, it fills in
 * a title, a slash-joined tag line and an optional cover image. The layout has two looks. With a
 * cover, the text turns white over a dark shadow shape. Without one, the cover is hidden and the
 * text uses gray colors over a background shape. Holders are built by createViewHolder, and
 * bindDetail is reached through the base class's bindItem.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ArticleViewHolder(convertView: View) : HistoryItemViewHolder(convertView) {
    private val titleView: TextView = convertView.findViewById(R.id.item_title)
    private val tagView: TextView = convertView.findViewById(R.id.item_tag)
    private val coverView: ImageView = convertView.findViewById(R.id.iv_article_cover)
    private val coverShadowView: View = convertView.findViewById(R.id.iv_article_cover_shadow)

    /**
     * The body runs only when the PatchProxy call does not report isSupported. The base version is
     * called first, before the article views are filled.
     */
    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (PatchProxy.proxy(
                arrayOf(feedDetail),
                this,
                changeQuickRedirect,
                false,
                1554
            ).isSupported
        )
            return

        super.bindDetail(feedDetail)

        if (!TextUtils.isEmpty(feedDetail.title)) {
            // The title may contain HTML markup, which Html.fromHtml turns into styled text. An
            // empty or null title sets the text to "" so a recycled holder keeps no old title.
            titleView.text = Html.fromHtml(feedDetail.title)
        } else {
            titleView.text = ""
        }

        var tags = StringBuilder()

        // Each tag adds its name plus " / ". For tags cos and art the builder holds "cos / art /
        // ", and the cut below drops the last two characters, leaving "cos / art ". A null or
        // empty tag list leaves the builder empty, so the tag line ends up hidden.
        feedDetail.post_tags?.takeUnless { it.isEmpty() }?.forEach {
            tags.append("${it.tag_name} / ")
        }

        var tagsText = if (tags.isNotEmpty()) {
            tags.subSequence(0, tags.length - 2).toString()
        } else {
            ""
        }

        if (TextUtils.isEmpty(tagsText)) {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = tagsText
        }

        if (!TextUtils.isEmpty(feedDetail.cover)) {
            coverView.visibility = View.VISIBLE

            coverShadowView.background =
                App.context().resources.getDrawable(R.drawable.shape_solid_black40_radius)

            titleView.run {
                setTextAppearance(App.context(), R.style.font_14_white)
                // Bold is applied after setTextAppearance, because applying a style can replace
                // the typeface.
                setTypeface(typeface, Typeface.BOLD)
            }

            tagView.setTextAppearance(App.context(), R.style.font_12_white)

            XImageLoader.getInstance().displayImage(feedDetail.cover, coverView)
        } else {
            // Without a cover, only the text colors are changed in this branch; setTextAppearance
            // is not called.
            coverView.visibility = View.GONE

            coverShadowView.setBackgroundResource(R.drawable.shape_solid_background_radius_3)

            titleView.run {
                setTextColor(
                    App.context().resources.getColor(R.color.D_DarkGray)
                )
                setTypeface(typeface, Typeface.BOLD)
            }

            tagView.setTextColor(
                App.context().resources.getColor(R.color.D_Gray)
            )
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ArticleViewHolder {
            val patchProxyResult =
                PatchProxy.proxy(
                    arrayOf(layoutInflater, parent),
                    this,
                    changeQuickRedirect,
                    false,
                    1553
                )

            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ArticleViewHolder
            }

            // attachToRoot is false: parent only supplies layout params, and the list adds the
            // view itself.
            val view = layoutInflater.inflate(R.layout.history_col3_article_layout, parent, false)

            return ArticleViewHolder(view)
        }
    }
}
